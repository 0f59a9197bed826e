package com.bitmovin.player.api.live

/**
 * Target latency in seconds and how playback catches up with or falls back to it.
 */
data class LowLatencyConfig(
    val targetLatency: Double = 5.0,
    val catchupConfig: LowLatencySynchronizationConfig = LowLatencySynchronizationConfig(playbackRate = 1.2f),
    val fallbackConfig: LowLatencySynchronizationConfig = LowLatencySynchronizationConfig(playbackRate = 0.95f),
)
