package com.bitmovin.player.core.source

import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource

/**
 * Makes the media3 media source of a player source, with the DRM session managers it gets.
 */
internal interface MediaSourceProvider {
    fun createMediaSource(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource
}
