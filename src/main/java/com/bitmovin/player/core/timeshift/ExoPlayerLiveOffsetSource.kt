/*
 * Converts the adapter's live-offset values into nullable seconds and passes target offsets back
 * to it. Each getter turns C.TIME_UNSET into null. Fetched offsets go from micros to millis to
 * seconds, while the current offset goes to toSeconds directly.
 */
package com.bitmovin.player.core.timeshift

import androidx.media3.common.C
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.exo.ExoPlayerAdapter

internal class ExoPlayerLiveOffsetSource(
    private val exoPlayer: ExoPlayerAdapter
) : LiveOffsetSource {

    override suspend fun fetchMaxLiveOffset(): Double? = exoPlayer.fetchMaxLiveOffset()
        .takeUnless { it == C.TIME_UNSET }
        ?.let { TimeUtils.toSeconds(TimeUtils.microsToMillis(it)) }

    override suspend fun fetchLiveOffset(): Double? = exoPlayer.fetchLiveOffset()
        .takeUnless { it == C.TIME_UNSET }
        ?.let { TimeUtils.toSeconds(TimeUtils.microsToMillis(it)) }

    override fun getCurrentLiveOffset(): Double? = exoPlayer.currentLiveOffset
        .takeUnless { it == C.TIME_UNSET }
        ?.let { TimeUtils.toSeconds(it) }

    override suspend fun seekToLiveOffset(liveOffset: Double?) {
        // A null offset is sent as C.TIME_UNSET, the same sentinel the getters map back to null.
        val targetOffsetUs = liveOffset?.let { TimeUtils.toMicros(it) } ?: C.TIME_UNSET
        // The live speed control steers to the offset (µs) by the playback speed.
        exoPlayer.setTargetLiveOffsetOverride(targetOffsetUs)
    }
}
