package com.bitmovin.player.core.source2

import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.live.TargetSynchronizationConfig

/**
 * The live settings a source plays with: its own, and where it sets none, the player's low latency
 * settings.
 */
internal object LiveConfigResolver {
    fun resolve(playbackSourceConfig: SourceLiveConfig, playerConfig: LiveConfig): SourceLiveConfig {
        val lowLatencyConfig = playerConfig.lowLatencyConfig
        return SourceLiveConfig(
            targetLatency = playbackSourceConfig.targetLatency ?: lowLatencyConfig?.targetLatency,
            catchupConfig = playbackSourceConfig.catchupConfig
                ?: lowLatencyConfig?.catchupConfig?.let { TargetSynchronizationConfig(it.seekThreshold) },
            fallbackConfig = playbackSourceConfig.fallbackConfig
                ?: lowLatencyConfig?.fallbackConfig?.let { TargetSynchronizationConfig(it.seekThreshold) },
        )
    }
}
