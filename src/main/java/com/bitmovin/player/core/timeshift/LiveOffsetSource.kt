package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.core.source2.PlaybackService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The live offset of the player, in seconds: the safe and the target offset of its live speed control,
 * the current offset, and the target that the speed control steers to ([seekToLiveOffset], null for the
 * media's own).
 */
internal interface LiveOffsetSource {
    suspend fun fetchMaxLiveOffset(): Double?

    suspend fun fetchLiveOffset(): Double?

    fun getCurrentLiveOffset(): Double?

    suspend fun seekToLiveOffset(liveOffset: Double?)
}

/**
 * Brings the latency back to the target with a seek to the live edge once it is further off than the
 * configs' thresholds.
 */
internal interface PlaybackSynchronizer {
    fun synchronize(
        currentLatency: Double,
        targetLatency: Double,
        maxAllowedLatency: Double,
        targetSynchronizationConfig: TargetSynchronizationConfig?,
        playbackConfig: TargetSynchronizationConfig?,
        playbackService: PlaybackService,
    )
}

/**
 * The jobs that run while the player plays and while it is paused.
 */
internal interface StateJobController {
    fun startPlaybackJob(scope: CoroutineScope)

    fun getPlaybackJob(): Job?

    fun startPausedJob(scope: CoroutineScope)

    fun getPausedJob(): Job?
}
