package com.bitmovin.player.api.live

/**
 * Live settings of one source: target latency in seconds and its synchronization.
 */
data class SourceLiveConfig(
    val targetLatency: Double? = null,
    val catchupConfig: TargetSynchronizationConfig? = null,
    val fallbackConfig: TargetSynchronizationConfig? = null,
)
