/*
 * Listens to two cast events from the session and turns each into a source action for whichever
 * source is active when the event arrives. The handlers are kept as fields so that dispose can
 * hand off the same function instances that init handed to on.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.cast.CastSession2
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.event.PrivateCastEvent

/**
 * Puts the receiver's subtitle tracks, and the one it shows, into the store of the source that plays.
 */
internal class SessionEvents(
    private val store: StateStore,
    private val castSession: CastSession2,
) : Disposable {
    /**
     * The event is dropped when no source is active; the receiver's tracks are turned into a List
     * before they go into the action.
     */
    private val onAvailableSubtitles: (PrivateCastEvent.GetAvailableSubtitles) -> Unit = { event ->
        store.playbackState.activeSourceId.value?.let {
            store.dispatch(SourceAction.SetRemoteSubtitleTracks(it, event.subtitleTracks.toList()))
        }
    }
    /**
     * The receiver's current subtitle from its player state is stored as the selected remote track
     * of the active source, or dropped when none is active.
     */
    private val onPlayerState: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        store.playbackState.activeSourceId.value?.let {
            store.dispatch(SourceAction.SetRemoteSelectedSubtitleTrack(it, event.playerState.subtitle))
        }
    }

    init {
        castSession.on(PrivateCastEvent.GetAvailableSubtitles::class, onAvailableSubtitles)
        castSession.on(PrivateCastEvent.PlayerState::class, onPlayerState)
    }

    override fun dispose() {
        castSession.off(onAvailableSubtitles)
        castSession.off(onPlayerState)
    }
}
