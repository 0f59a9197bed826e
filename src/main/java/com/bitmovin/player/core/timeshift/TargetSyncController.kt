/*
 * Decides on each call whether to time-shift to 0. Above the target latency, the target config
 * weighs the seek threshold, the max latency and the forward buffer. Otherwise, the playback
 * config checks whether latency falls below the target by more than its threshold.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.core.buffer.BufferSufficiencyChecker
import com.bitmovin.player.core.source2.PlaybackService

internal class TargetSyncController(private val bufferGuard: BufferSufficiencyChecker) : PlaybackSynchronizer {

    override fun synchronize(
        currentLatency: Double,
        targetLatency: Double,
        maxAllowedLatency: Double,
        targetSynchronizationConfig: TargetSynchronizationConfig?,
        playbackConfig: TargetSynchronizationConfig?,
        playbackService: PlaybackService
    ) {
        val shouldSeekToLiveEdge =
            if (currentLatency > targetLatency) {
                targetSynchronizationConfig?.let {
                    shouldSeekToLive(
                        targetSynchronizationConfig,
                        currentLatency,
                        targetLatency,
                        maxAllowedLatency
                    )
                }
            } else {
                playbackConfig?.let { isBehindTarget(playbackConfig, currentLatency, targetLatency) }
            }

        // A missing config for the chosen branch leaves null here, which means no seek.
        if (shouldSeekToLiveEdge == true) {
            playbackService.timeShift(0.0)
        }
    }

    private fun shouldSeekToLive(
        config: TargetSynchronizationConfig,
        latency: Double,
        targetLatency: Double,
        maxLatency: Double
    ) =
        // If we haven't reached a latency larger than threshold, do not do anything.
        if (latency < targetLatency + config.seekThreshold) {
            false
        } else if (targetLatency > maxLatency) {
            // A target above the max latency seeks without checking the buffer.
            true
        } else {
            // For example, with latency 10, target 4 and threshold 2, 10 is at least 6, so the
            // forward buffer must cover the 6 s gap.
            bufferGuard.isForwardBufferSufficient(latency - targetLatency)
        }

    /**
     * For example, with latency 1, threshold 2 and target 4, 3 is less than 4, so it seeks.
     */
    private fun isBehindTarget(
        config: TargetSynchronizationConfig,
        latency: Double,
        targetLatency: Double
    ) = latency + config.seekThreshold < targetLatency
}
