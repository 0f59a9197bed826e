/*
 * Turns the store's audio track state into source events, remembering what it last reported so
 * that only differences are emitted. The init block watches the connection state and runs one of
 * two observers: while connected it follows the plain track list and selected track, and while
 * disconnected it follows the track-to-quality map and the audio selection. Each observer passes a
 * new snapshot to emitTrackChanges first and only then overwrites the remembered fields, because
 * the diff is computed against them. All coroutines share one main scope, which dispose cancels.
 */
package com.bitmovin.player.core.track

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.store.EventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class AudioTrackManager(
    scopeProvider: ScopeProvider,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
) : Disposable {
    /**
     * Each job is cancelled when the state switches to the other mode, so the other mode's
     * observer stops reporting.
     */
    private var connectedJob: Job? = null
    private var disconnectedJob: Job? = null
    private val scope: CoroutineScope = scopeProvider.createMainScope()
    /**
     * Each observer clears the other mode's field, so at most one of trackQualityMap and
     * audioTracks is non-empty after an update.
     */
    private var trackQualityMap: Map<AudioTrack, List<AudioQuality>> = emptyMap()
    private var audioTracks: List<AudioTrack> = emptyList()
    private var audioQualities: List<AudioQuality> = emptyList()

    init {
        scope.launch {
            // Tracks are observed from a different part of the store depending on the connection state
            store.playerState.connectionState.stateFlow().collect { state ->
                when (state) {
                    // States other than Connected and Disconnected hit the empty else branch and
                    // leave the running observer untouched.
                    ConnectionState.Connected -> {
                        disconnectedJob?.cancel()
                        connectedJob = scope.launch {
                            observeAudioTracks()
                        }
                    }
                    ConnectionState.Disconnected -> {
                        connectedJob?.cancel()
                        disconnectedJob = scope.launch {
                            observeTrackState()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun observeAudioTracks() {
        combine(
            store.metadataSource.remoteAudioTracks.stateFlow(),
            store.metadataSource.remoteSelectedAudioTrack.stateFlow(),
        ) { audioTracks, selectedAudioTrack -> audioTracks.filterNotNull() to selectedAudioTrack }
            .collect { (audioTracks, selectedAudioTrack) ->
                val map: Map<AudioTrack, List<AudioQuality>> = buildMap {
                    // Connected mode carries no qualities, so every track maps to an empty list
                    // and no quality events are raised here.
                    audioTracks.forEach { put(it, emptyList()) }
                }
                // The fields must change only after emitting, since emitTrackChanges and
                // emitQualityChanges diff against their old values.
                emitTrackChanges(map, selectedAudioTrack)
                trackQualityMap = emptyMap()
                this@AudioTrackManager.audioTracks = audioTracks
                audioQualities = emptyList()
            }
    }

    private suspend fun observeTrackState() {
        // The track map and the selection are kept per period; those of the active period are taken,
        // and qualities come from the track map.
        combine(
            store.metadataSource.trackMap.stateFlow(),
            store.metadataSource.activePeriodId.stateFlow(),
            store.metadataSource.selectedAudio.stateFlow(),
        ) { trackMap, periodProvider, audioSelection ->
            val periodId = trackMap.keys.firstOrNull { PeriodIdMatcher.matches(it, periodProvider) }
            trackMap[periodId].orEmpty() to audioSelection[periodId]
        }
            .collect { (trackQualities, selection) ->
                emitTrackChanges(trackQualities, selection?.track)
                trackQualityMap = trackQualities
                audioTracks = emptyList()
                // With no selection the list becomes empty, so a later selection reports all of
                // its qualities as added.
                val qualities: List<AudioQuality> = if (selection != null) {
                    trackQualities[selection.track] ?: emptyList()
                } else {
                    emptyList()
                }
                audioQualities = qualities
            }
    }

    /**
     * Rebuilds the last reported tracks from whichever mode wrote last; a key in both maps takes
     * the right-hand empty list.
     */
    private fun getMergedTrackMap(): Map<AudioTrack, List<AudioQuality>> {
        return trackQualityMap + buildMap { audioTracks.forEach { put(it, emptyList()) } }
    }

    /**
     * Tracks are diffed by key only, so a track that stays present raises no track event even if
     * its qualities changed.
     */
    private fun emitTrackChanges(newTrackMap: Map<AudioTrack, List<AudioQuality>>, selectedTrack: AudioTrack?) {
        // Example: previous tracks {A, B} and new {B, C} give droppedOutTracks {A} and newTracks
        // {C}, then AudioTracksChanged([A, B], [B, C]).
        val droppedOutTracks = getMergedTrackMap() - newTrackMap.keys
        val newTracks = newTrackMap - getMergedTrackMap().keys
        // Current playback time, passed along with the added and removed events
        val mediaTime = store.playbackState.time.value.toDouble()
        // Emit for audio tracks
        droppedOutTracks.keys.forEach { audioTrack ->
            eventEmitter.emit(SourceEvent.AudioTrackRemoved(audioTrack))
            eventEmitter.emit(SourceEvent.AudioRemoved(audioTrack, mediaTime))
        }
        newTracks.keys.forEach { audioTrack ->
            eventEmitter.emit(SourceEvent.AudioTrackAdded(audioTrack))
            eventEmitter.emit(SourceEvent.AudioAdded(audioTrack, mediaTime))
        }
        if (droppedOutTracks.isNotEmpty() || newTracks.isNotEmpty()) {
            val previousList: List<AudioTrack> = getMergedTrackMap().keys.toList()
            val changedList: List<AudioTrack> = newTrackMap.keys.toList()
            eventEmitter.emit(SourceEvent.AudioTracksChanged(previousList, changedList))
        }
        // A null selection, or one missing from newTrackMap, yields an empty list, which reports
        // every current quality as removed.
        val qualities: List<AudioQuality> = selectedTrack?.let { newTrackMap[selectedTrack] } ?: emptyList()
        emitQualityChanges(qualities)
    }

    private fun emitQualityChanges(qualities: List<AudioQuality>) {
        // List subtraction drops every occurrence of each value found in the other list, compared
        // with equals.
        val removedQualities: List<AudioQuality> = audioQualities - qualities
        val addedQualities: List<AudioQuality> = qualities - audioQualities
        removedQualities.forEach {
            eventEmitter.emit(SourceEvent.AudioQualityRemoved(it))
        }
        addedQualities.forEach {
            eventEmitter.emit(SourceEvent.AudioQualityAdded(it))
        }

        if (removedQualities.isNotEmpty() || addedQualities.isNotEmpty()) {
            eventEmitter.emit(
                SourceEvent.AudioQualitiesChanged(
                    audioQualities,
                    qualities
                )
            )
        }
    }
}
