package com.bitmovin.player.api.live

/**
 * Player-wide live settings. Offsets and depths are in seconds.
 */
data class LiveConfig(
    val lowLatencyConfig: LowLatencyConfig? = null,
    val synchronization: List<SynchronizationConfigEntry> = emptyList(),
    val liveEdgeOffset: Double = -1.0,
    val minTimeShiftBufferDepth: Double = -40.0,
)
