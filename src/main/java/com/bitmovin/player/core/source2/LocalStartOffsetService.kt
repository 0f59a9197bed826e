/*
 * Seeks a live source to its start position once playback begins, then stops doing so. When the
 * playback state becomes Play or Playing and the active source's window is a LocalSource, it
 * applies the target latency, the start offset option or the live edge, and sets the shared
 * suppressed flag. Two per-source jobs started in init also run: one applies the start offset on
 * the first window information, and one keeps calling startPositionHolder.prepareSource until it
 * returns false. All jobs share one main scope, which dispose cancels.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.TimelineReferencePoint
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.collectInScope
import com.bitmovin.player.core.store.resolve
import com.bitmovin.player.core.timeshift.LocalSource
import com.bitmovin.player.core.timeshift.TimeService
import com.bitmovin.player.core.timeshift.TimeShiftSource
import com.bitmovin.player.core.timeshift.WindowInformation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlin.math.abs

internal class LocalStartOffsetService(
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
    scopeProvider: ScopeProvider,
    private val timeShiftService: TimeShiftService,
    private val liveEdgeProvider: TimeShiftSource,
    private val timeService: TimeService,
    private val startPositionHolder: TimeShiftSeeker,
) : Disposable {
    /**
     * All three collectors launched in init run in this scope, so cancelling it in dispose stops
     * them together.
     */
    private val scope = scopeProvider.createMainScope("LocalStartOffsetService")

    // Set once the start latency has been applied; later start options are skipped then
    private var suppressed = false

    init {
        scope.launch { collectSourceChanges() }
        with(store) {
            scope.launch {
                playbackState.collectInScope { sourceId -> observeWindowInformation(sourceId) }
            }
            scope.launch {
                playbackState.collectInScope { sourceId -> applyStartOffsetForSource(sourceId) }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun collectSourceChanges() {
        store.playbackState.state.stateFlow()
            .filter { it == PlaybackState.Play || it == PlaybackState.Playing }
            .filter { !suppressed }
            .collect {
                // A missing active source or unresolved window information drops only this
                // emission; suppressed stays false, so a later Play or Playing emission can retry.
                val sourceId = store.playbackState.activeSourceId.value ?: return@collect
                val windowInformation = store.resolve<MetadataSource>(sourceId).playbackSource.value
                    ?: return@collect
                val source = sourceProvider.getSourceById(sourceId)

                // The flag is set only after a LocalSource with a known source has been handled,
                // so other window types never suppress later start handling.
                if (windowInformation is LocalSource && source != null) {
                    applyStartLatency(source, windowInformation)
                    suppressed = true
                }
            }
    }

    private suspend fun observeWindowInformation(sourceId: String) {
        // Checked here and again inside the callback, because the state collector may set the flag
        // while this waits for the first window information.
        if (suppressed) return

        PlayerFlows.awaitFirstNonNull(store.resolve<MetadataSource>(sourceId)) { windowInformation ->
            val source = sourceProvider.getSourceById(sourceId)
            if (!suppressed && source != null) {
                applyStartOptions(source, windowInformation)
            }
        }
    }

    private suspend fun applyStartOffsetForSource(sourceId: String) {
        val source = sourceProvider.getSourceById(sourceId) ?: return

        val windowInformationFlow = store.resolve<MetadataSource>(sourceId).playbackSource.stateFlow()
            .map { it is LocalSource }
            .distinctUntilChanged()
        combine(
            store.playbackState.state.stateFlow(),
            store.playbackState.playbackEvent.stateFlow(),
            windowInformationFlow,
            PlayerFlows.ticker,
        ) { state, event, w, _ ->
            val playbackEvent = store.playbackState.playbackEvent.value
            // The Boolean result drives takeWhile, so the combined flows, including the ticker,
            // are collected until prepareSource returns false. The fourth argument becomes true
            // once the event is anything other than Initial.
            startPositionHolder.prepareSource(source, playbackEvent, state, event != PlaybackEvent.Initial, w)
        }
            .takeWhile { it }
            .collect { }
    }

    /**
     * Precedence is target latency first, then the start offset option (only while the event is
     * still Initial), then the live edge as a fallback.
     */
    private fun applyStartLatency(source: PlaybackSource, windowInformation: LocalSource) {
        val targetLatency = source.liveConfig?.targetLatency
        if (targetLatency != null) {
            seekToLatency(targetLatency)
            return
        }

        if (store.playbackState.playbackEvent.value != PlaybackEvent.Initial) return

        val applied = applyStartOffsetOption(source, source.config.options)
        if (applied) {
            return
        }

        seekToLiveEdge(windowInformation)
    }

    private fun seekToLatency(targetLatency: Double) {
        val latency = timeService.latency ?: return
        // With a target of 10, a latency of 12 differs by 2 and no seek happens; a latency of 20
        // differs by 10 and timeShift(0.0) is requested.
        if (abs(latency - targetLatency) < 5) {
            return
        }
        timeShiftService.timeShift(0.0, false)
    }

    private fun seekToLiveEdge(windowInformation: LocalSource) {
        // With a live edge of 100 and a position of 130, timeShift(-30) is requested. With a live
        // edge of 130 and a position of 100, the 30 is capped to 0.0.
        val difference = windowInformation.liveEdge() - windowInformation.position()
        if (difference == 0.0) return
        timeShiftService.timeShift(difference.coerceAtMost(0.0), false)
    }

    private fun applyStartOptions(source: PlaybackSource, windowInformation: WindowInformation) {
        if (
            windowInformation !is LocalSource
        ) return

        applyStartOffsetOption(source, source.config.options)
    }

    private fun applyStartOffsetOption(
        source: PlaybackSource,
        options: SourceOptions,
    ): Boolean {
        val startOffset = options.startOffset
        val startOffsetTimelineReference = options.startOffsetTimelineReference
            ?: TimelineReferencePoint.End

        // A configured target latency takes over from the start offset, so false is reported and
        // no seek is made here.
        if (source.liveConfig?.targetLatency != null) {
            return false
        }

        if (startOffset != null) {
            seekToTimelinePoint(startOffset, startOffsetTimelineReference)
            return true
        }
        return false
    }

    private fun seekToTimelinePoint(
        startOffset: Double,
        startOffsetTimelineReference: TimelineReferencePoint,
    ) {
        val maxTimeShift = liveEdgeProvider.maxTimeShift

        // Start offsets count from maxTimeShift and End offsets are used as given. For example,
        // with a maxTimeShift of -60, Start 10 gives -50 and End -90 is clamped to -60. coerceIn
        // throws if maxTimeShift is above 0.
        val position = when (startOffsetTimelineReference) {
            TimelineReferencePoint.Start -> startOffset + maxTimeShift
            TimelineReferencePoint.End -> startOffset
        }.coerceIn(maxTimeShift, 0.0)

        timeShiftService.timeShift(position, false)
    }
}
