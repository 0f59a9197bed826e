/*
 * Decides whether a source may proceed under the target-latency policy, and, when playback has
 * changed in playback mode, seeks the time-shift service to the start.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState

internal class TimeShiftSeeker(
    private val timeShiftService: TimeShiftService,
    playerConfig: PlayerConfig,
) {
    /**
     * Fixed at construction: null when main-content decoding during ads is enabled, otherwise
     * ClosestSync.
     */
    private val seekMode = if (playerConfig.tweaksConfig.enableMainContentDecodingDuringAds) {
        null
    } else {
        SeekMode.ClosestSync
    }

    fun prepareSource(
        source: PlaybackSource,
        playheadMode: PlaybackEvent,
        playback: PlaybackState,
        isPlaybackChanged: Boolean,
        seekAllowed: Boolean,
    ): Boolean {
        // Rejection returns before any seek.
        if (!TargetLatencyChecks.isTargetLatencyAllowed(source, playback, playheadMode)) {
            return false
        }
        // All three must hold; otherwise returns true without seeking.
        if (seekAllowed && isPlaybackChanged && playheadMode is PlaybackEvent.Playback) {
            seekToStart(timeShiftService)
        }

        return true
    }

    private fun seekToStart(service: TimeShiftService) {
        // Always seeks to 0.0 with the mode chosen at construction.
        service.timeShift(0.0, false, seekMode)
    }
}
