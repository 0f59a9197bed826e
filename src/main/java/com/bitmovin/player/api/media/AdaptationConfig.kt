package com.bitmovin.player.api.media

import com.bitmovin.player.api.media.video.quality.VideoAdaptation
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Adaptive quality selection settings. Bitrates in bits per second.
 */
@Serializable
data class AdaptationConfig(
    val preload: Boolean = true,
    val maxSelectableVideoBitrate: Int = Int.MAX_VALUE,
    val initialBandwidthEstimateOverride: Long? = null,
    @Transient val videoAdaptation: VideoAdaptation? = null,
    val qualityStabilityBalance: Float = 0.5f,
)
