package com.bitmovin.player.core.source2

import com.bitmovin.player.api.event.SourceEvent

/**
 * Removes a [source] that reports an error from the [registry].
 */
internal class SourceErrorListener(
    private val source: PlaybackSource,
    private val registry: SourceRegistryApi,
) : (SourceEvent.Error) -> Unit {
    override fun invoke(error: SourceEvent.Error) {
        registry.removeSource(source)
    }
}
