/*
 * Turns the store's subtitle track state into SubtitleTrackChanged and SubtitleChanged events, and
 * picks which state to follow from the network connection state. On creation it collects the
 * connection state on a main scope through ConnectionStateCollector. That collector runs
 * observeCurrentTrack while connected and observeSelectedTrack while disconnected. Both observers
 * share currentTrack, so the old track in each event is whatever either path last reported.
 * dispose cancels the scope, which ends every collector.
 */
package com.bitmovin.player.core.subtitle

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.source.isSourceOf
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
                trackSelector.setParameters(textParameters(track))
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

    /**
     * The selector's parameters with text off for no track, else with the text group made from a
     * side-loaded [track] (found in the playing period) as the text override.
     */
    private fun textParameters(track: SubtitleTrack?): DefaultTrackSelector.Parameters {
        val mapped = trackSelector.currentMappedTrackInfo
        val group = (0 until (mapped?.rendererCount ?: 0)).filter { mapped!!.getRendererType(it) == C.TRACK_TYPE_TEXT }
            .flatMap { renderer -> mapped!!.getTrackGroups(renderer).let { List(it.length, it::get) } }
            .firstOrNull { track?.isSourceOf(it.getFormat(0)) == true }
        return trackSelector.buildUponParameters().clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, track == null)
            .apply { group?.let { addOverride(TrackSelectionOverride(it, 0)) } }.build()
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
