/*
 * Listens for the receiver's player state events and dispatches each reported duration to the
 * store under the active source's id. It registers in init, and dispose removes the same listener.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.event.PrivateCastEvent

/**
 * Puts the duration that the receiver reports into the store of the source that plays.
 */
internal class CastDurationObserver(
    private val store: StateStore,
    private val castSession: CastSession2,
) : RemoteDurationObserver {
    /**
     * Held as one lambda instance so that off can match the instance passed to on; an event that
     * arrives while no source is active is dropped.
     */
    private val onPlayerState: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        store.playbackState.activeSourceId.value?.let {
            store.dispatch(SourceAction.SetRemoteDuration(it, event.playerState.duration))
        }
    }

    init {
        castSession.on(PrivateCastEvent.PlayerState::class, onPlayerState)
    }

    override fun dispose() {
        castSession.off(onPlayerState)
    }
}
