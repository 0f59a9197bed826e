package com.bitmovin.player.core.timeshift

import androidx.media3.common.C
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.resolve
import com.bitmovin.player.core.util.toSeconds

/**
 * The local player's time offsets, from the window of the playing source: its wall-clock start
 * (when the stream gives one) and its start in the source.
 */
internal class LocalPlaybackTimeProvider(
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
) : PlaybackTimeProvider2 {
    private val window: WindowInformation?
        get() = sourceProvider.activeSourceOrNull?.let { store.resolve<MetadataSource>(it.id).playbackSource.value }

    override val offsetToAbsoluteTime: Double
        get() = window?.startWallClockMs?.takeIf { it != C.TIME_UNSET }?.toSeconds() ?: 0.0

    override val offsetToRelativeTime: Double
        get() = window?.mediaStartInMs?.toSeconds() ?: 0.0

    override fun dispose() = Unit
}
