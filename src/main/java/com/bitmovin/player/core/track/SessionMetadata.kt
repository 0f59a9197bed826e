/*
 * Mirrors the cast receiver's audio state into the store. The init block registers two listeners
 * on the cast session. Each listener dispatches an action for the source that is active when its
 * event arrives. Dispose removes the same two listeners.
 */
package com.bitmovin.player.core.track

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.cast.CastSession2
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.event.PrivateCastEvent

/**
 * Puts the receiver's audio tracks, and the one it plays, into the store of the source that plays.
 */
internal class SessionMetadata(
    private val store: StateStore,
    private val castSession: CastSession2,
) : Disposable {
    /**
     * The handlers are kept in fields so that off receives the very function objects that on
     * registered. An event that arrives while no source is active is dropped.
     */
    private val onAvailableAudio: (PrivateCastEvent.GetAvailableAudio) -> Unit = { event ->
        store.playbackState.activeSourceId.value?.let {
            store.dispatch(SourceAction.SetRemoteAudioTracks(it, event.audioTracks.toList()))
        }
    }
    private val onPlayerState: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        store.playbackState.activeSourceId.value?.let {
            store.dispatch(SourceAction.SetRemoteSelectedAudioTrack(it, event.playerState.audio))
        }
    }

    /**
     * Listening starts as soon as the object is constructed; dispose is the only place that stops
     * it.
     */
    init {
        castSession.on(PrivateCastEvent.GetAvailableAudio::class, onAvailableAudio)
        castSession.on(PrivateCastEvent.PlayerState::class, onPlayerState)
    }

    override fun dispose() {
        castSession.off(onAvailableAudio)
        castSession.off(onPlayerState)
    }
}
