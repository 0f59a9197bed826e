/*
 * Sealed set of session events: an initial state, playback, a seek between positions, and a time
 * shift between numeric values with an origin and an optional seek mode.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.api.SeekMode

sealed class PlaybackEvent {
    /**
     * Nothing has happened yet in the playback session.
     */
    data object Initial : PlaybackEvent()
    data object Playback : PlaybackEvent()
    data class Seek(val from: Position, val to: Position, val origin: SeekOrigin) : PlaybackEvent()
    data class TimeShift(
        val from: Double,
        val to: Double,
        val origin: SeekOrigin,
        val mode: SeekMode?,
    ) : PlaybackEvent()
}
