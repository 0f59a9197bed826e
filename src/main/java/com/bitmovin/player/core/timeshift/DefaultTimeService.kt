/*
 * Answers duration, latency and time-shift queries and adjusts live latency through coroutines on
 * one main scope. On construction it collects the active source state with InitialStateCollector,
 * handing it this service and the scope. Private helpers start a per-source metadata collector, a
 * time-state sync and a latency polling loop, which share the target-latency, catchup and fallback
 * fields. Setting targetLatency records the value in the store and seeks to it only when playback
 * is at the live edge. dispose cancels the scope, which ends every launched job. attach must hand
 * over the playback service before duration or synchronization is read.
 */
package com.bitmovin.player.core.timeshift

import androidx.media3.common.C
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.emitWarning
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getWindow
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.resolve
import com.bitmovin.player.core.util.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Provides duration, latency and time-shift values and keeps the live latency synchronized.
 */
@Suppress("TooManyFunctions")
internal class DefaultTimeService(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val configService: ConfigService,
    private val exoPlayer: ExoPlayerAdapter,
    private val liveEdgeProvider: TimeShiftSource,
    private val lowLatencySeekService: PlaybackSynchronizer,
    private val liveOffsetTranslator: LiveOffsetSource,
    private val sourceProvider: SourceProvider,
) : TimeService, StateJobController {

    /**
     * Owned by this service; every job below is launched here, so cancelling it in dispose stops
     * them all.
     */
    private val scope = scopeProvider.createMainScope("DefaultTimeService")
    private lateinit var playbackService: PlaybackService
    /**
     * Kept so startStateSync does not launch a second collector while the first is still active.
     */
    private var stateJob: Job? = null
    /**
     * Kept so startLatencyLoop does not launch a second loop while the first is still active.
     */
    private var latencyJob: Job? = null
    override var catchupConfig: TargetSynchronizationConfig? = null
    override var fallbackConfig: TargetSynchronizationConfig? = null
    private var configTargetLatency: Double? = null
    private var disposed = false
    private var lastTargetOffset: Double = 0.0
    /**
     * Reset to -1 each time a new state sync job starts.
     */
    private var lastSeekTimeMs = -1L

    init {
        scope.launch {
            store.playbackState.activeSourceId.stateFlow()
                .collect(InitialStateCollector(this@DefaultTimeService, this))
        }
    }

    override fun attach(playbackService: PlaybackService) {
        this.playbackService = playbackService
    }

    /**
     * Live sources report infinite duration. Otherwise C.TIME_UNSET maps to -1.0 and any other
     * value is converted from milliseconds, e.g. 90000 becomes 90.0.
     */
    override val duration: Double get() = when {
        playbackService.isLive -> Double.POSITIVE_INFINITY
        else -> exoPlayer.duration
            .takeIf { it != C.TIME_UNSET }
            ?.let { TimeUtils.toSeconds(it) }
            ?: -1.0
    }

    override val latency: Double? get() = liveOffsetTranslator.getCurrentLiveOffset()

    override val maxTimeShift: Double get() = liveEdgeProvider.getMaxTimeShift()


    /**
     * Time shifts are zero or negative, so maxOf keeps the value closer to zero and clamps to the
     * DVR limit: a position of -500 with a max of -300 gives -300, and -2 is first filtered to
     * 0.0.
     */
    override val timeShift: Double
        get() {
            val currentTimeShift = filterMinimumOffset(liveEdgeProvider.getTimeShiftPosition())
            return maxOf(currentTimeShift, maxTimeShift)
        }

    override val liveEdgeOffset: Double get() = liveEdgeProvider.liveEdgeOffset

    /**
     * Time shifts above -3.0 are treated as being at the live edge.
     */
    private fun filterMinimumOffset(timeShift: Double): Double {
        // -3.0 itself is kept; -2.5 becomes 0.0.
        return if (timeShift <= -3.0) {
            timeShift
        } else {
            0.0
        }
    }

    override fun dispose() {
        // Set before the scope is cancelled.
        disposed = true
        scope.cancel()

        liveEdgeProvider.dispose()
    }

    /**
     * A null value is passed on unchanged to the store action and to the seek.
     */
    override var targetLatency: Double?
        get() = findTargetLatencyEntry()?.liveEdgeOffsetToRealTime?.value
        set(value) {
            val currentSourceId = sourceProvider.activeSourceOrNull?.id
            if (currentSourceId == null) {
                eventEmitter.emitWarning(
                    "Target latency cannot be set when there is no active playback session"
                )
                return
            }

            // Taken before the new target moves the live edge that the time shift is measured from.
            val isAtLiveEdge = timeShift == 0.0
            store.dispatch(SourceAction.SetLiveEdgeOffsetToRealTime(currentSourceId, value))

            when {
                // The exact comparison works because filterMinimumOffset returns a literal 0.0 near
                // the edge; when time-shifted, only the store is updated and no seek happens.
                isAtLiveEdge -> {
                    scope.launch {
                        val latency = liveOffsetTranslator.fetchLiveOffset()
                        // The latency update is emitted before the seek starts.
                        LatencyUtils.updateLatency(eventEmitter, latency, value)

                        liveOffsetTranslator.seekToLiveOffset(value)
                    }
                }
                else -> return
            }
        }

    internal fun startSourceCollector(scope: CoroutineScope, sourceId: String): Job {
        return scope.launch {
            // The live config of the source that became active sets its target latency and syncs.
            sourceProvider.getSourceById(sourceId)?.liveConfig?.let { applyLiveConfig(it) }
            // Emits whenever either flow changes: null when latency metadata is missing,
            // unsupported or unavailable, otherwise the current player status.
            combine(
                store.resolve<MetadataSource>(sourceId)
                    .latencyFlow()
                    .stateFlow(),
                store.playbackState.state.stateFlow(),
            ) { latency, playbackState ->
                when {
                    latency == null || !TimestampUtils.isSupported(latency) -> null
                    latency.isUnavailable() -> null
                    else -> playbackState
                }
            }
                .collect(PlayerStateCollector(this@DefaultTimeService, this))
        }
    }

    /**
     * While playing, the latency is brought back to its target at each playback time.
     */
    override fun startPlaybackJob(scope: CoroutineScope) = startStateSync(scope)

    override fun getPlaybackJob(): Job? = stateJob

    /**
     * While paused, the live offset is held where playback stopped until it leaves the DVR window.
     */
    override fun startPausedJob(scope: CoroutineScope) = startLatencyLoop(scope)

    override fun getPausedJob(): Job? = latencyJob

    private fun startStateSync(scope: CoroutineScope) {
        if (stateJob?.isActive == true) return
        stateJob = scope.launch {
            lastSeekTimeMs = -1L
            store.playbackState.time.stateFlow()
                .collect(StateSyncCollector(this@DefaultTimeService))
        }
    }

    private fun startLatencyLoop(scope: CoroutineScope) {
        if (latencyJob?.isActive == true) return
        latencyJob = scope.launch {
            // Polls every 100 ms. Each pass seeks to the current latency; once checkDvrWindow
            // returns true, the configured target is applied and the job cancelled, so the
            // following delay throws and the loop ends.
            while (isActive) {
                liveOffsetTranslator.seekToLiveOffset(latency)
                if (checkDvrWindow()) {
                    applyTargetLatency()
                    cancel()
                }
                delay(100)
            }
        }
    }

    private suspend fun applyTargetLatency() {
        liveOffsetTranslator.seekToLiveOffset(liveOffset = configTargetLatency)
    }

    private suspend fun applyLiveConfig(config: SourceLiveConfig) {
        // The config fields are stored before applyTargetLatency so the seek uses the new target.
        lastTargetOffset = 0.0
        configTargetLatency = config.targetLatency
        catchupConfig = config.catchupConfig
        fallbackConfig = config.fallbackConfig
        applyTargetLatency()
    }

    internal suspend fun synchronizeTargetLatency() {
        // Any of the three values missing skips this round without synchronizing.
        val currentOffset = latency ?: return
        val maxLiveOffset = liveOffsetTranslator.fetchMaxLiveOffset() ?: return
        val liveOffset = liveOffsetTranslator.fetchLiveOffset() ?: return

        lowLatencySeekService.synchronize(
            currentLatency = currentOffset,
            targetLatency = liveOffset,
            maxAllowedLatency = maxLiveOffset,
            targetSynchronizationConfig = catchupConfig,
            playbackConfig = fallbackConfig,
            playbackService = playbackService,
        )
    }

    /**
     * Null when there is no current source, so getTargetLatency is null too.
     */
    private fun findTargetLatencyEntry(): MetadataSource? {
        val currentSource = sourceProvider.activeSourceOrNull ?: return null
        return store.resolve<MetadataSource>(currentSource.id)
    }

    private fun isOutsideDvrWindow(): Boolean {
        val timeline = exoPlayer.currentTimeline
        // A timeline with no first window counts as outside the DVR window.
        val currentWindow = timeline.getWindow(0) ?: return true
        val liveEdge = TimeUtils.toSeconds(currentWindow.defaultPositionMs)
        val currentPosition = TimeUtils.toSeconds(exoPlayer.currentPosition)
        // maxTimeShift is negative, so the window starts before the live edge: a live edge of 120
        // s with a max of -60 gives a start of 60, and a position below 60 is outside.
        val dvrWindowStart = liveEdge.plus(maxTimeShift)

        // Written as a negation, so a NaN position also counts as outside.
        return !(currentPosition >= dvrWindowStart)
    }

    /**
     * Emits DvrWindowExceeded when outside, then returns a fresh evaluation of the same check.
     */
    private fun checkDvrWindow(): Boolean {
        if (isOutsideDvrWindow()) {
            eventEmitter.emit(PlayerEvent.DvrWindowExceeded())
        }

        return isOutsideDvrWindow()
    }
}
