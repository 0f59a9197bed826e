package com.bitmovin.player.core.source2

import com.bitmovin.player.api.event.SourceEvent

/**
 * Removes a [source] that reports an error while it is not the active one from the [registry]; the
 * errors of the active source reach the player, which unloads.
 */
internal class SourceErrorListener(
    private val source: PlaybackSource,
    private val registry: SourceRegistryApi,
) : (SourceEvent.Error) -> Unit {
    override fun invoke(error: SourceEvent.Error) {
        if (!source.isActive) registry.removeSource(source)
    }
}
