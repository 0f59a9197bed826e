/*
 * Keeps the published subtitle track list in step with the connection state, and emits added,
 * removed and changed events whenever that list differs from the last one. A collector started in
 * init watches the connection state. When connected, it follows the remote subtitle tracks. When
 * disconnected, it combines the source tracks with those of the active period, minus the disabled
 * ones. Both paths call emitTrackChanges before storing the new list, because the diff is taken
 * against the stored list. Each path stores into its own field and clears the other one.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.store.EventDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class SubtitleTrackManager(
    scopeProvider: ScopeProvider,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore
) : Disposable {

    /**
     * All collection runs in this scope, so cancelling it in dispose stops the connection
     * collector and both child jobs.
     */
    private val scope = scopeProvider.createMainScope()
    private var connectedJob: Job? = null
    private var disconnectedJob: Job? = null
    private var primaryTracks = emptyList<SubtitleTrack>()
    private var secondaryTracks = emptyList<SubtitleTrack>()

    init {
        scope.launch {
            store.playerState.connectionState.stateFlow().collect { state ->
                when (state) {
                    ConnectionState.Connected -> {
                        // Stops the local track combining so that, while connected, only the
                        // remote list drives events.
                        disconnectedJob?.cancel()
                        connectedJob = scope.launch { collectSelectedTracks() }
                    }
                    ConnectionState.Disconnected -> {
                        connectedJob?.cancel()
                        disconnectedJob =
                            scope.launch { combineTracks() }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun combineTracks() {
        combine(
            store.metadataSource.activePeriodId.stateFlow(),
            store.metadataSource.sideLoadedSubtitleTracks.stateFlow(),
            store.metadataSource.periodSubtitleTracks.stateFlow(),
            store.metadataSource.disabledSubtitleTracks.stateFlow()
        ) { periodProvider, tracks, periodsTracks, disabledTracks ->
            // Tracks of the period matching the active one are added, disabled tracks are left out
            val currentPeriod = periodsTracks.keys.firstOrNull { periodId ->
                PeriodIdMatcher.matches(periodId, periodProvider)
            }
            // Example: with tracks [A], a matched period holding [B, C] and disabled [C], the
            // result is [A, B]; if no period key matches, only [A] minus the disabled tracks
            // remains.
            val currentPeriodTracks = currentPeriod
                ?.let { periodId -> periodsTracks[periodId] }
                .orEmpty()
            tracks + currentPeriodTracks - disabledTracks
        }.collect { tracks ->
            emitTrackChanges(tracks)
            // Stored after emitting so the next diff compares against this list; the remote list
            // is cleared so mergeTracks reflects only local tracks.
            primaryTracks = tracks
            secondaryTracks = emptyList()
        }
    }

    private suspend fun collectSelectedTracks() {
        store.metadataSource.remoteSubtitleTracks.stateFlow().map { it.filterNotNull() }.collect { tracks ->
            emitTrackChanges(tracks)
            primaryTracks = emptyList()
            secondaryTracks = tracks
        }
    }

    private fun emitTrackChanges(newTracks: List<SubtitleTrack>) {
        // Forced tracks are dropped on both sides, so they never raise added, removed or changed
        // events.
        val oldTracks = mergeTracks().filterNot { it.isForced }
        val newTracksNoForced = newTracks.filterNot { it.isForced }

        // List minus works by equality, so a track present in both lists yields no event.
        val removedTracks = oldTracks - newTracksNoForced
        val addedTracks = newTracksNoForced - oldTracks

        removedTracks.forEach {
            eventEmitter.emit(
                SourceEvent.SubtitleTrackRemoved(it)
            )
        }
        removedTracks.forEach {
            eventEmitter.emit(
                SourceEvent.SubtitleRemoved(it)
            )
        }
        addedTracks.forEach {
            eventEmitter.emit(
                SourceEvent.SubtitleTrackAdded(it)
            )
        }
        addedTracks.forEach {
            eventEmitter.emit(
                SourceEvent.SubtitleAdded(it)
            )
        }

        // The summary event is sent only when something changed, after all per-track events, and
        // it carries the non-forced lists.
        if (removedTracks.isNotEmpty() || addedTracks.isNotEmpty()) {
            eventEmitter.emit(
                SourceEvent.SubtitleTracksChanged(
                    oldTracks,
                    newTracksNoForced
                )
            )
        }
    }

    private fun mergeTracks() = primaryTracks + secondaryTracks
}
