package com.bitmovin.player.core.videoquality

import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.cast.CastController

/**
 * The video quality that the cast receiver plays: the automatic quality, with the video bandwidth
 * that the receiver reports as its bitrate.
 */
internal class CastVideoQualityService(
    private val castController: CastController,
) : VideoQualityService {
    override val playbackVideoData: VideoQuality
        get() = castController.playerState.videoBandwidth.toInt()
            .takeIf { it > 0 }
            ?.let { VideoQualityTracking.autoQuality.copy(bitrate = it) }
            ?: VideoQualityTracking.autoQuality

    override fun dispose() = Unit
}
