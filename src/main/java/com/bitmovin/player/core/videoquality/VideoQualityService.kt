package com.bitmovin.player.core.videoquality

import com.bitmovin.player.api.media.video.quality.VideoQuality

/**
 * The video quality that the cast receiver plays.
 */
internal interface VideoQualityService : VideoQualityTracking {
    val playbackVideoData: VideoQuality
}
