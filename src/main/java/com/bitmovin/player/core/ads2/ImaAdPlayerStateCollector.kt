/*
 * Discards the session's ads whenever the connection state becomes Connecting or Connected, and
 * ignores every other state.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.core.connection.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class ImaAdPlayerStateCollector(private val adsSession: AdsSession) :
    FlowCollector<ConnectionState> {

    override suspend fun emit(value: ConnectionState) {
        onConnectionState(value)
    }

    private suspend fun onConnectionState(state: ConnectionState) {
        when (state) {
            ConnectionState.Connected, ConnectionState.Connecting -> adsSession.discardAdsForCast()
            else -> Unit
        }
    }
}
