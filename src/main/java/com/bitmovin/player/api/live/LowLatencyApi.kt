package com.bitmovin.player.api.live

/**
 * Low-latency live control. Latencies are in seconds.
 */
interface LowLatencyApi {
    val latency: Double
    var targetLatency: Double
    var catchupConfig: LowLatencySynchronizationConfig
    var fallbackConfig: LowLatencySynchronizationConfig
}
