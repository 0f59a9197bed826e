/*
 * Switches SubtitleTrackSync between its two observers as the connection state changes. It cancels
 * the job for the other state, then launches the matching observer on the sync's scope. Any other
 * state leaves the running job untouched.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.core.connection.ConnectionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ConnectionStateCollector(
    private val sync: SubtitleTrackSync,
) : FlowCollector<ConnectionState> {

    override suspend fun emit(value: ConnectionState) {
        when (value) {
            ConnectionState.Connected -> {
                sync.disconnectedJob?.cancel()

                sync.connectedJob = sync.scope.launch {
                    sync.observeCurrentTrack()
                }
            }
            ConnectionState.Disconnected -> {
                sync.connectedJob?.cancel()

                sync.disconnectedJob = sync.scope.launch {
                    sync.observeSelectedTrack()
                }
            }
            else -> { /* Do nothing */ }
        }
    }
}
