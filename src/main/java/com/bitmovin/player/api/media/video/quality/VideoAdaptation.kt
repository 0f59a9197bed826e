package com.bitmovin.player.api.media.video.quality

/**
 * Lets the app choose the video quality the player adapts to; returns its id.
 */
fun interface VideoAdaptation {
    fun onVideoAdaptation(data: VideoAdaptationData): String?
}
