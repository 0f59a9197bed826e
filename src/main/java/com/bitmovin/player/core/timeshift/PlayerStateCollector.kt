/*
 * Turns each collected playback state into job changes on a StateJobController. Playing starts the
 * playback job and Paused starts the paused job. Any other state, including null, cancels both
 * jobs.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.core.state.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(
    private val controller: StateJobController,
    private val scope: CoroutineScope,
) : FlowCollector<PlaybackState?> {

    override suspend fun emit(value: PlaybackState?) {
        handleState(value)
    }

    suspend fun handleState(state: PlaybackState?) {
        // Playback
        if (state == PlaybackState.Playing) {
            // Moving from Playing to Paused cancels the playback job here before the paused job
            // starts below.
            controller.startPlaybackJob(scope)
        } else {
            controller.getPlaybackJob()?.cancel()
        }

        // Paused
        if (state == PlaybackState.Paused) {
            controller.startPausedJob(scope)
        } else {
            controller.getPausedJob()?.cancel()
        }
    }
}
