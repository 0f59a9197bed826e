package com.bitmovin.player.core.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.event.PrivateCastEvent

/**
 * Follows the queue item that the receiver plays: when it moves to another item, the matching
 * source becomes the active one in the store and a playlist transition is emitted.
 */
internal class CastItemObserver(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val castSession: CastSession2,
    private val sourceProvider: SourceProvider,
) : RemoteTrackChangeObserver {
    private val onPlayerState: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        if (event.playerState.isReady) {
            sourceProvider.sources.getOrNull(event.playerState.currentItemIndex)?.let { to ->
                val from = store.playbackState.activeSourceId.value?.let(sourceProvider::getSourceById)
                if (from != to) {
                    store.dispatch(PlayerAction.SetSourceId(to.id))
                    from?.let { eventEmitter.emit(PlayerEvent.PlaylistTransition(it, to)) }
                }
            }
        }
    }

    init {
        castSession.on(PrivateCastEvent.PlayerState::class, onPlayerState)
    }

    override fun dispose() {
        castSession.off(onPlayerState)
    }
}
