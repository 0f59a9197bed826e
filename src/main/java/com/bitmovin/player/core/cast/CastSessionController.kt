/*
 * Keeps the Cast receiver's volume and mute state and the store's remoteVolume in step in both
 * directions. Store changes flow into applyVolumeState, which writes them to the current session.
 * Receiver changes arrive through the Cast listener, which is attached once the connection state
 * reaches Connected; syncWithSession then copies them back into the store and emits Muted or
 * Unmuted events. All work runs on a main scope from the ScopeProvider, and dispose cancels that
 * scope.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.connection.VolumeState
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.store.PlayerAction2.MuteRemoteVolume
import com.bitmovin.player.core.store.PlayerAction2.SetRemoteVolume
import com.bitmovin.player.core.store.PlayerAction2.UnmuteRemoteVolume
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class CastSessionController(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore,
    private val eventEmitter: EventEmitter2,
    private val castContext: CastContext,
) : Disposable {

    private var lastAppliedState: VolumeState? = null
    /**
     * The last mute flag seen on the session, so that mute events fire only when that flag
     * changes. Because it starts false, a receiver that is already muted at the first sync
     * produces a Muted event.
     */
    private var wasMuted = false

    private val scope: CoroutineScope = scopeProvider.createMainScope()

    private val castListener = object : Cast.Listener() {
        override fun onVolumeChanged() {
            syncWithSession()
        }
    }

    init {
        store.state.connectionState.stateFlow()
            .filter { it == ConnectionState.Connected }
            .onEach {
                // The listener is added to whichever session is current at connect time. An
                // initial sync then pulls the receiver's state without waiting for a volume
                // callback.
                val session = castContext.getSession()
                if (session != null) {
                    session.addCastListener(castListener)
                }
                syncWithSession()
            }
            .launchIn(scope)

        store.state.remoteVolume.stateFlow()
            .onEach(::applyVolumeState)
            .launchIn(scope)
    }

    private fun syncWithSession() {
        val session = castContext.getSession()
        if (session == null) return
        val volumeState = store.state.remoteVolume.value

        pushVolumeToStore(session, volumeState)
        emitMuteEvents(session, volumeState)
    }

    override fun dispose() {
        scope.cancel()

        val session = castContext.getSession()
        if (session != null) {
            session.removeCastListener(castListener)
        }
    }

    private fun applyVolumeState(volumeState: VolumeState) {
        val session = castContext.getSession()
        if (session == null) return

        // Each write happens only when the session differs from the store. So after
        // syncWithSession has copied the session value into the store, the echoed state is not
        // sent back. Store volume is divided by 100, so 40 becomes 0.4, and IOExceptions from the
        // Cast API are ignored.
        if (session.readVolume() != volumeState.volume) {
            try {
                session.setVolume(volumeState.volume / 100.0)
            } catch (_: IOException) {
            }
        }

        if (session.isMute != volumeState.muted) {
            try {
                session.setMute(volumeState.muted)
            } catch (_: IOException) {
            }
        }
        lastAppliedState = volumeState
    }

    /**
     * Dispatches the session's volume only when it differs from the store, which avoids a
     * redundant store update.
     */
    private fun pushVolumeToStore(session: CastSession, volumeState: VolumeState) {
        if (volumeState.volume != session.readVolume()) {
            store.dispatch(SetRemoteVolume(session.readVolume()))
        }
    }

    /**
     * Store updates and events use separate baselines. The store is corrected whenever it
     * disagrees with the session, while events compare against the previous session reading held
     * in wasMuted.
     */
    private fun emitMuteEvents(session: CastSession, volumeState: VolumeState) {
        val previousWasMuted = wasMuted
        wasMuted = session.isMute

        if (volumeState.muted != session.isMute) {
            if (session.isMute) {
                store.dispatch(MuteRemoteVolume)
            } else {
                store.dispatch(UnmuteRemoteVolume)
            }
        }

        if (wasMuted != previousWasMuted) {
            if (wasMuted) {
                eventEmitter.emit(PlayerEvent.Muted())
            } else {
                eventEmitter.emit(PlayerEvent.Unmuted())
            }
        }
    }
}
