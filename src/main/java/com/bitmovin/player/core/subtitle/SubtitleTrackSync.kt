/*
 * Turns the store's subtitle track state into SubtitleTrackChanged and SubtitleChanged events, and
 * picks which state to follow from the network connection state. On creation it collects the
 * connection state on a main scope through ConnectionStateCollector. That collector runs
 * observeCurrentTrack while connected and observeSelectedTrack while disconnected. Both observers
 * share currentTrack, so the old track in each event is whatever either path last reported.
 * dispose cancels the scope, which ends every collector.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Emits subtitle track change events for the subtitle tracks reported by the store,
 * depending on the connection state.
 */
internal class SubtitleTrackSync(
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val trackSelector: CodecPriorityTrackSelector,
    scopeProvider: ScopeProvider,
) : Disposable {

    /**
     * Internal so ConnectionStateCollector can launch the observer jobs here; cancelling it in
     * dispose stops them all.
     */
    internal val scope = scopeProvider.createMainScope()

    private var currentTrack: SubtitleTrack? = null
    /**
     * Written only by observeSelectedTrack, so a new selection is still detected after
     * observeCurrentTrack has changed currentTrack.
     */
    private var lastSelectedTrack: SubtitleTrack? = null
    internal var connectedJob: Job? = null
    internal var disconnectedJob: Job? = null

    init {
        scope.launch {
            store.playerState.connectionState.stateFlow()
                .collect(ConnectionStateCollector(this@SubtitleTrackSync))
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    internal suspend fun observeSelectedTrack() {
        store.metadataSource.subtitleTrack.stateFlow().collect { track ->
            if (track != lastSelectedTrack) {
                // Runs for every distinct selection, including a switch to or from null.
                trackSelector.invalidateTracks()
            }
            // Forced tracks are reported as null on both sides, so going from a forced track to no
            // track compares null with null and emits nothing.
            emitTrackChanged(
                oldTrack = currentTrack?.takeIf { !it.isForced },
                newTrack = track?.takeIf { !it.isForced },
            )
            currentTrack = track
            lastSelectedTrack = track
        }
    }

    internal suspend fun observeCurrentTrack() {
        store.metadataSource.remoteSelectedSubtitleTrack.stateFlow().collect { newCurrentTrack ->
            emitTrackChanged(currentTrack, newCurrentTrack)
            currentTrack = newCurrentTrack
        }
    }

    private fun emitTrackChanged(oldTrack: SubtitleTrack?, newTrack: SubtitleTrack?) {
        // Equal tracks, including both null, emit no event.
        if (newTrack == oldTrack) {
            return
        }
        eventEmitter.emit(SourceEvent.SubtitleTrackChanged(oldTrack, newTrack))
        eventEmitter.emit(SourceEvent.SubtitleChanged(oldTrack, newTrack))
    }
}
