package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.time.TimeConverter
import com.bitmovin.player.core.time.TimeProvider
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.collectInScope
import com.bitmovin.player.core.store.resolve
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

internal class TimeShiftTracker(
    private val store: StateStore,
    private val exoPlayer: ExoPlayerAdapter,
    private val timeProvider: TimeProvider,
    scopeProvider: ScopeProvider,
    private val playerConfig: PlayerConfig,
    private val sourceProvider: SourceProvider
) : TimeShiftSource {

    // Offset in seconds between the system time and the live position of the latest time state.
    private var playbackOffset: Double? = null

    private val scope = scopeProvider.createMainScope()

    init {
        scope.launch {
            // Reset the offset for each emitted source.
            val playbackState = store.playbackState
            playbackState.collectInScope { sourceId ->
                playbackOffset = null

                // Resolve the state of the emitted source directly.
                val sourceState = store.resolve<MetadataSource>(sourceId)
                collectTimeState(sourceState, sourceId)
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Returns the maximum possible time-shift depth in seconds.
     *
     * If time-shift is disabled or exceeds `minTimeShiftBufferDepth`, then `0` is returned.
     */
    override fun getMaxTimeShift(): Double {
        if (!playerConfig.playbackConfig.isTimeShiftEnabled) {
            return 0.0
        }

        val timeState = getLatestTimeState() ?: return 0.0

        val manifestLivePosition = timeState.duration
        val liveEdgeOffset = playbackOffset
        val config = store.resolve<MetadataSource>(sourceProvider.activeSource.id).liveEdgeOffsetToRealTime.value
        val timeBehindLiveEdge = if (liveEdgeOffset != null && config != null) liveEdgeOffset - config else 0.0

        val liveEdgePosition = timeBehindLiveEdge + TimeUtils.toSeconds(manifestLivePosition)
        // A time-shift above `minTimeShiftBufferDepth` counts as exhausted.
        val negativeTimeShift = -liveEdgePosition
        val isTimeShiftingExhausted = negativeTimeShift > playerConfig.liveConfig.minTimeShiftBufferDepth

        return if (isTimeShiftingExhausted) {
            0.0
        } else {
            negativeTimeShift
        }
    }

    /**
     * Returns the currently selected time shift position in seconds.
     */
    override fun getTimeShiftPosition(): Double {
        val timeState = getLatestTimeState() ?: return 0.0
        return TimeUtils.toSeconds(exoPlayer.currentPosition - computePlayheadTime(timeState))
    }

    /**
     * Returns the current live-edge offset in seconds.
     */
    override fun getLiveEdgeOffset(): Double {
        val timeState = getLatestTimeState() ?: return 0.0
        return TimeUtils.toSeconds(computePlayheadTime(timeState))
    }

    private fun getLatestTimeState(): StreamState.TimeState? {
        val sourceId = store.playbackState.activeSourceId.value ?: return null
        return store.resolve<MetadataSource>(sourceId).timeState.value as? StreamState.TimeState
    }

    private suspend fun collectTimeState(sourceState: MetadataSource, sourceId: String) {
        // Wait for the first time state to compute and store a new `playbackOffset`.
        sourceState.timeState.stateFlow().filterIsInstance<StreamState.TimeState>().take(1)
            .collect { timeState ->
                val systemTime = TimeConverter.convert(timeProvider, timeState.time)
                val livePosition = timeState.duration + timeState.offset
                playbackOffset = TimeUtils.toSeconds(systemTime - livePosition)

                if (readStoredOffset() == null) {
                    // Store the offset if none is stored yet.
                    store.dispatch(
                        SourceAction.SetLiveEdgeOffsetToRealTime(
                            sourceId, playbackOffset
                        )
                    )
                }
            }
    }


    private fun computePlayheadTime(timeState: StreamState.TimeState): Long {
        val storedValue = readStoredOffset()
        return if (storedValue != null) {
            val timeInManifest =
                TimeConverter.convert(timeProvider, timeState.time) - TimeUtils.toMillis(
                    storedValue
                )
            timeInManifest - timeState.offset
        } else {
            // Without a stored offset, use the duration.
            timeState.duration
        }
    }

    private fun readStoredOffset(): Double? = findSourceState().liveEdgeOffsetToRealTime.value

    private fun findSourceState(): MetadataSource = store.resolve<MetadataSource>(sourceProvider.activeSource.id)
}
