package com.bitmovin.player.api.live

/**
 * Seek threshold in seconds for keeping a source at its target latency.
 */
data class TargetSynchronizationConfig(
    val seekThreshold: Double,
)
