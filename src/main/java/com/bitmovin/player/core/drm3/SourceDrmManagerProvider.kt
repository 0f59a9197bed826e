package com.bitmovin.player.core.drm3

import androidx.media3.exoplayer.drm.DrmSessionManager
import com.bitmovin.player.core.source2.PlaybackSource

/**
 * Gives the DRM session manager of a playback source.
 */
internal interface SourceDrmManagerProvider {
    fun getDrmSessionManager(source: PlaybackSource): DrmSessionManager
}
