package com.bitmovin.player.api.live

/**
 * How far (seconds) latency may drift before the playback rate changes or a seek happens.
 */
data class LowLatencySynchronizationConfig(
    val playbackRateThreshold: Double = 1.0,
    val seekThreshold: Double = 4.0,
    val playbackRate: Float,
)
