package com.bitmovin.player.core.exo

import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl.Parameters
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.upstream.DefaultAllocator
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.util.TimeUtils

/**
 * The player's load control. The target levels are the buffer it fills ahead of and keeps behind the
 * playhead, in seconds: the buffer config of the player's store ([applyBufferConfig]), media3's
 * defaults until then. media3's own upper bound is lifted, so the forward target is the one that
 * stops loading.
 */
internal class LoadControl : DefaultLoadControl(
    DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE),
    DEFAULT_MIN_BUFFER_MS,
    Int.MAX_VALUE,
    DEFAULT_BUFFER_FOR_PLAYBACK_MS,
    DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
    DEFAULT_TARGET_BUFFER_BYTES,
    DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
    DEFAULT_BACK_BUFFER_DURATION_MS,
    DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME,
) {
    private var bufferConfig: PlayerStore = PlayerStore()

    fun applyBufferConfig(store: PlayerStore) {
        bufferConfig = store
    }

    val forwardTargetLevel: Double
        get() = bufferConfig.forwardTargetBufferLevel.value

    val backwardTargetLevel: Double
        get() = bufferConfig.backwardTargetBufferLevel.value

    override fun shouldContinueLoading(parameters: Parameters): Boolean =
        parameters.bufferedDurationUs < TimeUtils.toMicros(forwardTargetLevel) && super.shouldContinueLoading(parameters)

    override fun getBackBufferDurationUs(playerId: PlayerId): Long = TimeUtils.toMicros(backwardTargetLevel)
}
