/*
 * Turns cast session lifecycle callbacks into connection states in the player store and into
 * public or private cast events. Starting sets Connecting and emits CastWaitingForDevice. A
 * successful start sets Connected and emits CastStarted with the device's friendly name. Ending
 * sets Disconnecting and emits the private CastStopping, and the end emits CastStopped. Every
 * failure and end path sets Disconnected, and wherever a callback both dispatches and emits, the
 * store is updated before the event goes out.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.store.PlayerAction2
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.framework.CastSession

internal class CastSessionListener2(
    private val store: PlayerStateStore,
    private val eventEmitter: EventEmitter2,
    private val castEventEmitter: CastEventEmitter
) : CastSessionListener() {

    override fun onCastSessionStarted(castSession: CastSession, sessionId: String) {
        store.dispatch(PlayerAction2.SetRemoteConnection(ConnectionState.Connected))
        // No device may be attached, so the name passed to CastStarted can be null.
        val nullableDeviceName = castSession.castDevice?.friendlyName
        eventEmitter.emit(PlayerEvent.CastStarted(nullableDeviceName))
    }

    override fun onCastSessionStartFailed(session: CastSession, error: Int) {
        // A zero code is treated as no error and nothing is reported, but the store still moves to
        // Disconnected.
        if (error != 0) {
            CastErrorReporter.reportError(eventEmitter, error)
        }
        store.dispatch(PlayerAction2.SetRemoteConnection(ConnectionState.Disconnected))
    }

    override fun onCastSessionStarting(session: CastSession) {
        store.dispatch(PlayerAction2.SetRemoteConnection(ConnectionState.Connecting))
        val payload = CastPayload(0.0, session.castDevice?.friendlyName)
        val waitingForDevice = PlayerEvent.CastWaitingForDevice(payload)
        eventEmitter.emit(waitingForDevice)
    }

    override fun onCastSessionEnding(castSession: CastSession) {
        // The private CastStopping event goes to cast-internal listeners only, before the session
        // has actually ended.
        store.dispatch(PlayerAction2.SetRemoteConnection(ConnectionState.Disconnecting))
        castEventEmitter.emit(PrivateCastEvent.CastStopping)
    }

    override fun onCastSessionEnded(castSession: CastSession, error: Int) {
        if (error != 0) {
            CastErrorReporter.reportError(eventEmitter, error)
        }
        store.dispatch(PlayerAction2.SetRemoteConnection(ConnectionState.Disconnected))
        // CastController listens for this event and resets its remote player state when it
        // arrives.
        eventEmitter.emit(PlayerEvent.CastStopped())
    }

    override fun onCastSessionResumeFailed(castSession: CastSession, error: Int) {
        if (error != 0) {
            CastErrorReporter.reportError(eventEmitter, error)
        }
        store.dispatch(PlayerAction2.SetRemoteConnection(ConnectionState.Disconnected))
    }
}
