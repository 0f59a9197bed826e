package com.bitmovin.player.core.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.core.timeshift.TimeService

/**
 * The low-latency API of the local player: the time service keeps the latency at the target, and
 * the catch-up and fall-back configs give it their seek thresholds.
 */
internal class LocalLowLatencyApi(private val timeService: TimeService) : LowLatencyApi {
    override val latency: Double get() = timeService.latency ?: -1.0

    override var targetLatency: Double
        get() = timeService.targetLatency ?: -1.0
        set(value) {
            timeService.targetLatency = value
        }

    override var catchupConfig: LowLatencySynchronizationConfig = LowLatencyConfig().catchupConfig
        set(value) {
            field = value
            timeService.catchupConfig = TargetSynchronizationConfig(value.seekThreshold)
        }

    override var fallbackConfig: LowLatencySynchronizationConfig = LowLatencyConfig().fallbackConfig
        set(value) {
            field = value
            timeService.fallbackConfig = TargetSynchronizationConfig(value.seekThreshold)
        }
}
