/*
 * Keeps the store's current source id in step with playback and announces real source changes as
 * playlist transition events. Two entry points feed one path: the Media3 listener, registered on
 * construction and removed by dispose, derives the id from the new media item, while
 * onSourceTransition takes it from the target source. Both read the previous id from the store
 * before dispatching the new one, because the comparison needs the value as it was.
 */
package com.bitmovin.player.core.factory

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getSourceId
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore

/**
 * Handles source transition from Media3.
 *
 * Responsibilities:
 * - Translates Media3 mediaItem transitions to the source id derived from the [MediaItem].
 * - Dispatches a SetSourceId action to update store state.
 * - Emits a playlist transition when the source changes.
 */
internal class SourceTransitionHandler(
    private val store: StateStore,
    private val exoPlayer: ExoPlayerAdapter,
    private val eventEmitter: EventEmitter2,
    private val sourceProvider: SourceProvider,
) : SourceTransitionListener {

    private val listener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            val previousSourceId = store.playbackState.activeSourceId.value
            // A null media item yields a null id, which handleMediaItemId then ignores.
            val newSourceId = mediaItem?.getSourceId()

            onMediaItemChanged(previousSourceId, newSourceId)
        }
    }

    init {
        exoPlayer.addListener(listener)
    }

    private fun handleMediaItemId(previousMediaItemId: String?, newMediaItemId: String?) {
        // A null new id leaves the store untouched and emits nothing.
        if (newMediaItemId == null) return

        // Update the current source id in the store.
        store.dispatch(PlayerAction.SetSourceId(newMediaItemId))

        // Emit a playlist transition only if the source actually changed.
        if (previousMediaItemId != null && previousMediaItemId != newMediaItemId) {
            // E.g. a change from "a" to "b" emits a transition, while a first id with no previous
            // one, or a repeat of the same id, only updates the store.
            emitPlaylistTransition(previousMediaItemId, newMediaItemId)
        }
    }

    private fun onMediaItemChanged(previousMediaItemId: String?, newMediaItemId: String?) {
        handleMediaItemId(previousMediaItemId, newMediaItemId)
    }

    override fun dispose() {
        exoPlayer.removeListener(listener)
    }

    override fun onSourceTransition(from: PlaybackSource?, to: PlaybackSource?) {
        val previousMediaItemId = store.playbackState.activeSourceId.value
        val newMediaItemId = to?.id

        handleMediaItemId(previousMediaItemId, newMediaItemId)
    }

    private fun emitPlaylistTransition(previousMediaItemId: String, newMediaItemId: String) {
        // If either id has no matching source in the provider, no event is emitted, although the
        // store has already been updated.
        val fromSource = sourceProvider.getSourceById(previousMediaItemId) ?: return
        val toSource = sourceProvider.getSourceById(newMediaItemId) ?: return

        eventEmitter.emit(PlayerEvent.PlaylistTransition(fromSource, toSource))
    }
}
