package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.source.SourceType

/**
 * What the store knows of the time of a live stream.
 */
internal sealed class StreamState {
    /**
     * A live window seen at the wall-clock [time] (ms): its live edge lies [duration] ms into the window,
     * which starts at the wall-clock time [offset] (ms).
     */
    data class TimeState(val time: Long, val duration: Long, val offset: Long) : StreamState()

    companion object {
        fun of(window: WindowInformation): StreamState? = (window as? LocalSource)?.let {
            TimeState(it.startWallClockMs + it.windowDurationMs, it.dvrEndInMs, it.mediaStartTimeMs)
        }
    }
}

/**
 * The window position (seconds) that a time shift (seconds from the live edge, 0 or negative) leads to.
 */
internal object LiveWindowCalculator {
    fun getSeekPosition(window: LocalSource, timeShift: Double, timeline: SourceType): Double =
        (window.liveEdge() + timeShift).coerceAtLeast(0.0)
}
