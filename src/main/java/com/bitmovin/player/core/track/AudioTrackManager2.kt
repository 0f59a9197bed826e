/*
 * Turns the session store's audio track state into AudioTrackChanged, AudioChanged and
 * AudioQualityChanged events. A collector on the connection state picks the source. While
 * connected, it follows the store's current audio track. While disconnected, it takes the track
 * map entry whose key matches the active period. Both paths compare the previous selection with
 * the new one in emitAudioTrackChanges and then store the new one, so events describe the change
 * from whatever was last reported.
 */
package com.bitmovin.player.core.track

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.selection.AudioSelection
import com.bitmovin.player.core.selection.resolveQuality
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.events.SessionStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class AudioTrackManager2(
    scopeProvider: ScopeProvider,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
) : Disposable {

    /**
     * Owns every coroutine of this manager; dispose cancels it, which stops the connection
     * collector and whichever track job is running.
     */
    private val scope = scopeProvider.createMainScope()
    /**
     * Last selection reported by either path, shared so a switch between connected and
     * disconnected compares against the previous source's value.
     */
    private var selectedAudioTrack: AudioSelection? = null
    private var connectedJob: Job? = null
    private var disconnectedJob: Job? = null

    init {
        scope.launch {
            // Runs for the manager's whole lifetime and starts or swaps the track jobs on each
            // connection state.
            store.playerState.connectionState.stateFlow().collect(ConnectionStateCollector(this@AudioTrackManager2))
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun observeCurrentAudioTrack() {
        store.metadataSource.remoteSelectedAudioTrack.stateFlow().collect { track ->
            val audioSelection = track?.let { AudioSelection(it, quality = null, isQualityAutoSelected = true) }
            emitAudioTrackChanges(selectedAudioTrack, audioSelection)
            selectedAudioTrack = audioSelection
        }
    }

    private suspend fun collectSelectedTrack() {
        // Recomputes when either the period provider or the track map emits; if no key matches the
        // period the result is null, which reports a change to no track.
        combine(store.metadataSource.activePeriodId.stateFlow(), store.metadataSource.selectedAudio.stateFlow()) { periodProvider, trackMap ->
            // The key is looked up in the store's current map and matched against the active period
            trackMap[store.metadataSource.selectedAudio.value.keys.firstOrNull { PeriodIdMatcher.matches(it, periodProvider) }]
                ?.let { selected -> selected.track?.let { AudioSelection(it, selected.quality, selected.isQualityAutoSelected) } }
        }.collect { audioSelection ->
            emitAudioTrackChanges(selectedAudioTrack, audioSelection)
            selectedAudioTrack = audioSelection
        }
    }

    private fun emitAudioTrackChanges(current: AudioSelection?, next: AudioSelection?) {
        // Track and quality are compared separately, so a new quality on the same track emits only
        // AudioQualityChanged.
        if (current?.track != next?.track) {
            eventEmitter.emit(
                SourceEvent.AudioTrackChanged(
                    oldAudioTrack = current?.track,
                    newAudioTrack = next?.track,
                ),
            )
            eventEmitter.emit(
                SourceEvent.AudioChanged(
                    oldAudioTrack = current?.track,
                    newAudioTrack = next?.track,
                ),
            )
        }

        val currentQuality = current?.resolveQuality()
        val nextQuality = next?.resolveQuality()
        if (currentQuality != nextQuality) {
            eventEmitter.emit(
                SourceEvent.AudioQualityChanged(
                    oldAudioQuality = currentQuality,
                    newAudioQuality = nextQuality,
                ),
            )
        }
    }

    // Switches the audio track source whenever the connection state changes
    private class ConnectionStateCollector(
        private val manager: AudioTrackManager2,
    ) : FlowCollector<ConnectionState> {

        override suspend fun emit(value: ConnectionState) {
            when (value) {
                ConnectionState.Disconnected -> {
                    // The other job is cancelled first so only one path updates selectedAudioTrack
                    // at a time; any other state leaves the running job in place.
                    manager.connectedJob?.cancel()
                    manager.disconnectedJob = manager.scope.launch {
                        manager.collectSelectedTrack()
                    }
                }
                ConnectionState.Connected -> {
                    manager.disconnectedJob?.cancel()
                    manager.connectedJob = manager.scope.launch {
                        manager.observeCurrentAudioTrack()
                    }
                }
                else -> Unit
            }
        }
    }
}
