/*
 * Keeps one source's buffered audio and video ranges in the store up to date while that source is
 * the active one. Each value of the stored playback time triggers refresh. Refresh reads the
 * player's timeline on the main dispatcher. The position translator then computes range bounds on
 * a dispatcher built for the playback looper, and the two ranges are dispatched as store actions.
 * For a live DASH window spanning several periods, two warnings are emitted once per instance.
 * dispose cancels the scope that collects the time.
 */
package com.bitmovin.player.core.buffer

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.dash.manifest.DashManifest
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.findWindow
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MultiPeriodBufferSource(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val scopeProvider: ScopeProvider,
    private val sourceBufferPositionTranslator: SourceBufferPositionTranslator,
    private val exoplayer: ExoPlayerAdapter,
    private val sourceEventEmitter: SessionStore,
    dependencyCreator: CastDependencyCreator,
) : BufferSource {
    /**
     * Set on the first multi-period live refresh, so the two warnings go out at most once per
     * instance.
     */
    private var warningEmitted = false
    /**
     * Translator calls run here, in fetchBufferLevels, on a dispatcher tied to the player's
     * playback looper.
     */
    private val dispatcher: CoroutineDispatcher = dependencyCreator.createDispatcher(exoplayer.playbackLooper)
    private val scope = scopeProvider.createMainScope()

    init {
        // The buffered ranges follow the playback time.
        scope.launch { store.playbackState.time.stateFlow().collect { refresh() } }
    }

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Runs on the main dispatcher and returns without dispatching anything when another source, or
     * none, is active.
     */
    override suspend fun refresh() = withContext(scopeProvider.dispatchers.main) {
        // The player tells the buffer of the playing source only.
        val id = store.playbackState.activeSourceId.value?.takeIf { it == sourceId } ?: return@withContext
        val playbackState = buildPlaybackState()
        // Ranges are dispatched on every refresh, even when unchanged.
        emitBufferLevelEvents(fetchBufferLevels(id, playbackState))
        // The warnings are emitted only once per source
        if (playbackState.isMultiPeriodLive && !warningEmitted) {
            warningEmitted = true
            emitSeparateBufferWarning()
            emitBackwardBufferWarning()
        }
    }

    private fun buildPlaybackState(): SourcePlaybackInfo {
        val timeline = exoplayer.currentTimeline
        val window = timeline.findWindow(sourceId)

        // With no window for this source both sides are null, so hasMultiplePeriods is false.
        val hasMultiplePeriods = (window?.firstPeriodIndex != window?.lastPeriodIndex)

        // A missing window or an unset window start time both fall back to 0 ms.
        return SourcePlaybackInfo(
            hasMultiplePeriods = hasMultiplePeriods,
            bufferedPositionMs = exoplayer.bufferedPosition,
            startTimeMs = window?.windowStartTimeMs?.takeIf { it != C.TIME_UNSET } ?: 0L,
            offsetMs = window?.let {
                // Offset of the first period within the window; it is 0 when no window is found.
                timeline.getPeriod(it.firstPeriodIndex, Timeline.Period()).positionInWindowMs
            } ?: 0L,
            isMultiPeriodLive = hasMultiplePeriods && window?.let { it.manifest is DashManifest && it.isLive } ?: false,
        )
    }

    private fun emitBufferLevelEvents(ranges: BufferedRanges) {
        store.dispatch(SourceAction.SetBufferedVideoRange(sourceId, ranges.video))
        store.dispatch(SourceAction.SetBufferedAudioRange(sourceId, ranges.audio))
    }

    /**
     * All four translator calls read the same playback info snapshot, so the audio and video
     * bounds come from one timeline state.
     */
    private suspend fun fetchBufferLevels(
        id: String,
        playbackInfo: SourcePlaybackInfo,
    ) = withContext(dispatcher) {
        BufferedRanges(
            audio = BufferedRange(
                sourceBufferPositionTranslator.getAudioStart(id, playbackInfo),
                sourceBufferPositionTranslator.getAudioEnd(id, playbackInfo),
            ),
            video = BufferedRange(
                sourceBufferPositionTranslator.getVideoStart(id, playbackInfo),
                sourceBufferPositionTranslator.getVideoEnd(id, playbackInfo),
            ),
        )
    }

    private fun emitSeparateBufferWarning() {
        sourceEventEmitter.emit(
            SourceEvent.Warning(
                SourceWarningCode.General,
                "Separate Audio & Video forward buffer levels currently aren't supported " +
                    "for multi-period streams. Falling back to joint Audio & Video buffer " +
                    "level.",
            ),
        )
    }

    private fun emitBackwardBufferWarning() {
        sourceEventEmitter.emit(
            SourceEvent.Warning(
                SourceWarningCode.General,
                "Reading backward buffer levels is currently not supported " +
                    "for multi-period streams.",
            ),
        )
    }
}
