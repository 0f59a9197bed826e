/*
 * Each playback event from the state store drives one step: seeks resolve their source to a
 * timeline window, time shifts are converted to a position inside the live window, and a return to
 * playback closes out the last public request. Only publicly originated requests emit start events
 * and are remembered in pendingSeek, so the matching finished event is emitted once playback
 * resumes. All work runs on a main scope that dispose cancels.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.findWindowIndex
import com.bitmovin.player.core.source2.SeekParametersMapper
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.SeekOrigin
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.resolve
import com.bitmovin.player.core.util.toMillis
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Applies seek and time-shift requests from the playback state to the player and emits the
 * matching public events ([PlayerEvent.Seek], [PlayerEvent.Seeked], [PlayerEvent.TimeShift],
 * [PlayerEvent.TimeShifted]).
 */
internal class SeekHandler(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: ExoPlayerAdapter,
    private val playbackTimeTranslator: PlaybackTimeTranslator,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    /**
     * Last public seek or time shift still waiting for its finished event; internal requests never
     * set it.
     */
    private var pendingSeek: PlaybackEvent? = null

    init {
        store.playbackState.playbackEvent
            .stateFlow()
            .onEach(::processRequest)
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun processRequest(request: PlaybackEvent) {
        playbackTimeTranslator.syncTime()

        when (request) {
            is PlaybackEvent.Seek -> {
                applySeek(request)
            }
            is PlaybackEvent.TimeShift -> {
                applyTimeShift(request)
            }
            is PlaybackEvent.Playback -> {
                // A Playback event is what completes a pending request, emitting Seeked or
                // TimeShifted.
                clearPendingSeek()
            }
            is PlaybackEvent.Initial -> Unit
        }
    }

    private fun createSeekEvent(request: PlaybackEvent.Seek) = PlayerEvent.Seek(
        from = SeekPosition(
            time = request.from.time,
            source = sourceProvider.getSource(request.from.sourceId),
        ),
        to = SeekPosition(
            time = request.to.time,
            source = sourceProvider.getSource(request.to.sourceId),
        ),
    )

    private fun createTimeShiftEvent(request: PlaybackEvent.TimeShift) = PlayerEvent.TimeShift(
        position = request.from,
        target = request.to,
    )

    private fun applySeek(request: PlaybackEvent.Seek) {
        // The target source must exist in the current timeline; otherwise the request is skipped
        // instead of seeking.
        val windowIndex = exoPlayer.currentTimeline.findWindowIndex(request.to.sourceId)
            ?: return

        // The Seek event is emitted before the player is moved, so listeners see it ahead of the
        // actual jump.
        if (request.origin == SeekOrigin.Public) {
            pendingSeek = request
            eventEmitter.emit(createSeekEvent(request))
        }

        exoPlayer.seekTo(windowIndex, request.to.time.toMillis())
    }

    private fun applyTimeShift(request: PlaybackEvent.TimeShift) {
        if (request.origin == SeekOrigin.Public) {
            pendingSeek = request
            eventEmitter.emit(createTimeShiftEvent(request))
        }
        // Uses the live window of the currently active source; the cast requires its metadata to
        // already hold a live window.
        val source = store.playbackState.activeSourceId.value
            .let { store.resolve<MetadataSource>(it) }
            .playbackSource.value as LocalSource

        val windowTime = LiveWindowCalculator.getSeekPosition(
            window = source,
            timeShift = request.to,
            timeline = sourceProvider.activeSource.config.type,
        )

        // A request without a mode uses the player's plain seek; a mode is mapped to explicit seek
        // parameters.
        val seekParameters = request.mode?.let { SeekParametersMapper.toSeekParameters(it) }

        if (seekParameters == null) {
            exoPlayer.seekTo(windowTime.toMillis())
        } else {
            exoPlayer.seekWithParameters(windowTime.toMillis(), seekParameters)
        }
    }

    private fun clearPendingSeek() {
        when (pendingSeek) {
            is PlaybackEvent.Seek -> eventEmitter.emit(PlayerEvent.Seeked())
            is PlaybackEvent.TimeShift -> eventEmitter.emit(PlayerEvent.TimeShifted())
            else -> {}
        }
        // Cleared after emitting so a later Playback event does not emit the finished event twice.
        pendingSeek = null
    }
}
