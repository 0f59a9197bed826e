/*
 * Listens to one source's media source and to the player, and turns their callbacks into source
 * state: readiness, release, track lists and the active period. Player timeline changes are cached
 * in timeline. A prepared media period is matched against that cached timeline to build a
 * PeriodId, run track selection and publish the tracks. Work that reaches other services is
 * launched on a main scope, so it runs after the callback returns. Call start once everything is
 * wired up, and dispose to detach the player listener and cancel pending work.
 */
package com.bitmovin.player.core.source3

import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.buffer.BufferSource
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.findWindow
import com.bitmovin.player.core.factories.EventBus
import com.bitmovin.player.core.factories.ScopeRegistry
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.source2.ClockProvider
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class SourceStateAggregator(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: EventDispatcher,
    private val exoPlayer: ExoPlayerAdapter,
    private val sourceStateListener: ClockProvider,
    private val mediaTrackTranslator: EventBus,
    private val bufferUpdateService: BufferSource,
    private val trackSelectionTranslator: ScopeRegistry,
    private val trackSelector: CodecPriorityTrackSelector,
    private val eventEmitter: SessionStore,
) : MediaSourceListener {
    private val scope = scopeProvider.createMainScope("MediaSourceStateAggregator")
    private val rendererCapabilities = exoPlayer.rendererCapabilities
    private var subtitleFormats: List<Format> = emptyList()
    /**
     * Set once a non-placeholder window for this source appears, which stops further readiness
     * signals until a release clears it.
     */
    private var timelineReady = false
    /**
     * Once true, it is never reset here, so timeline and period callbacks are ignored for the rest
     * of this object's life.
     */
    private var releasing = false
    /**
     * Guards the single SetActivePeriodId dispatch; a release also sets it, so no dispatch can
     * follow a release.
     */
    private var sourceLoaded = false
    private var timeline: Timeline? = null

    private val playerListener = object : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (releasing) return

            // The latest timeline is kept even after readiness, so periods prepared later are
            // matched against current timing.
            this@SourceStateAggregator.timeline = timeline
            if (timelineReady) return
            val mediaWindow = timeline.findWindow(sourceId) ?: return
            // A placeholder window has no real timing yet, so readiness waits for the real window
            // to arrive.
            timelineReady = !mediaWindow.isPlaceholder

            if (timelineReady) {
                scope.launch { sourceStateListener.onPrepared() }
            }
        }
    }

    init {
        exoPlayer.addListener(playerListener)
    }

    override fun start() {
        scope.launch { bufferUpdateService.refresh() }
    }

    override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) {
        // No-op
    }

    override fun onSourceCreated(mediaSource: MediaSource) {
        scope.launch {
            sourceStateListener.onPrepared()
        }
    }

    override fun onSourceReleased(mediaSource: MediaSource) {
        sourceLoaded = true
        releasing = true
        timelineReady = false

        scope.launch {
            sourceStateListener.onReleased()
        }
    }

    override fun onMediaPeriodPrepared(initialPeriodUid: Any, mediaPeriod: MediaPeriod) {
        if (releasing) return
        // Subtitle formats from setSubtitleFormats are merged into the period's track groups;
        // formats set after this call are not included.
        val mappedTrackGroups = TrackGroupUtils.mergeSubtitleFormats(mediaPeriod.trackGroups, subtitleFormats)
        val tempTimeline = timeline
        val window = tempTimeline?.findWindow(sourceId)
        val periodId = window?.let { w -> tempTimeline?.let { t ->
            TrackGroupUtils.createPeriodId(t, initialPeriodUid, w)
        } }

        // Without a cached timeline or a window for this source, there is no period id, so no
        // tracks are selected and only a warning is emitted.
        if (tempTimeline == null || periodId == null) {
            eventEmitter.emit(
                SourceEvent.Warning(
                    code = SourceWarningCode.General,
                    message = "Timing information for the source is missing. " +
                            "Track information might be incomplete or missing."
                )
            )
            return
        }

        val result = trackSelector.selectTracks(
            rendererCapabilities,
            mappedTrackGroups,
            MediaSource.MediaPeriodId(periodId.playlist.uid),
            tempTimeline,
        )

        scope.launch {
            mediaTrackTranslator.updateTracks(periodId, result.tracks)
            // This check runs inside the coroutine, so a release that happens before the coroutine
            // runs still prevents the dispatch.
            if (!sourceLoaded) {
                sourceLoaded = true
                store.dispatch(SourceAction.SetActivePeriodId(sourceId, periodId.playlist))
            }
        }
    }

    override fun onTrackSelectionsChanged(
        periodUid: Any,
        exoTrackSelections: Array<out ExoTrackSelection>
    ) {
        scope.launch {
            // Matches the exo period uid against the period ids already in the store; a selection
            // for a period that is not yet stored is dropped.
            val periodIds = with(store.metadataSource) {
                periodVideoQualities.value.keys + trackMap.value.keys + periodSubtitleTracks.value.keys
            }
            val mediaPeriodId = periodIds.firstOrNull {
                PeriodIdMatcher.matches(it, PeriodProvider.fromUid(periodUid))
            } ?: return@launch
            trackSelectionTranslator.applyTrackSelections(exoTrackSelections, mediaPeriodId)
        }
    }

    override fun setSubtitleFormats(subtitleFormats: List<Format>) {
        this.subtitleFormats = subtitleFormats
    }

    override fun dispose() {
        exoPlayer.removeListener(playerListener)
        bufferUpdateService.dispose()
        scope.cancel()
    }
}
