package com.bitmovin.player.api.media.video.quality

/**
 * Input of a [VideoAdaptation] decision.
 */
data class VideoAdaptationData(
    val mimeType: String?,
)
