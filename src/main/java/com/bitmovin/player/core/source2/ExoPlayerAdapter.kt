/*
 * Adapts an ExoPlayer wrapper to the PlaybackService contract. Play and pause toggle
 * play-when-ready, seeks go through SeekService, time shifts go through TimeShiftService, and
 * listener callbacks are re-emitted as player events. A DvrWindowExceeded event sets a pending
 * flag. The flag is acted on at once while playback is active, otherwise on the next play call,
 * and any explicit time shift clears it. When the tweaks config does not enable main-content
 * decoding during ads, a coroutine on the main scope switches decoding from the store's ad and
 * playback state. dispose cancels that scope and detaches the listeners and handler registered in
 * init.
 */
package com.bitmovin.player.core.source2

import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.ReplayMode
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter as ExoPlayerAdapterCore
import com.bitmovin.player.core.seek.SeekService
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.initialize
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.util.TimeUtils
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * ExoPlayer implementation of the playback service.
 *
 * Bridges between ExoPlayer internals and the Bitmovin Player API, handling playback control,
 * time shift/seek operations, and event translation for the source2 architecture.
 */
internal class ExoPlayerAdapter(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val configService: ConfigService,
    private val exoPlayer: ExoPlayerAdapterCore,
    private val sourceProvider: SourceProvider,
    private val timeShiftService: TimeShiftService,
    private val seekService: SeekService,
) : PlaybackService {

    private val scope = scopeProvider.createMainScope()

    /**
     * Running total of dropped frames, summed from every analytics callback and set back to 0 by
     * resetState.
     */
    override var droppedVideoFrames: Int = 0
        private set

    override var playbackSpeed: Float = 1.0f
        set(value) {
            // Zero or negative speeds are ignored and the previous speed stays in place. A valid
            // speed is applied while keeping the current pitch.
            if (value <= 0.0f) {
                return
            }

            field = value
            exoPlayer.setPlaybackParameters(PlaybackParameters(value, exoPlayer.playbackParameters.pitch))
        }

    /**
     * Set when the DVR window was exceeded while playback was not active, so the next play call
     * jumps to the live edge.
     */
    private var pendingDvrResume: Boolean = false

    private var isInitialized: Boolean = false

    /**
     * Checked by handleDvrWindowExceeded, so an event arriving after dispose changes nothing.
     */
    private var isDisposed: Boolean = false

    private val playerListener = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            eventEmitter.emit(PlayerEvent.RenderFirstFrame())
        }
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrameCount: Int, elapsedMs: Long) {
            droppedVideoFrames += droppedFrameCount
            eventEmitter.emit(
                PlayerEvent.DroppedVideoFrames(
                    droppedFrameCount,
                    TimeUtils.toSeconds(elapsedMs),
                ),
            )
        }

        override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
            // An unknown size emits no event, and a zero height yields 1 instead of dividing by
            // zero. Example: 1920x1080 with pixel ratio 1.0 gives par 1920 * 1.0 / 1080 ≈ 1.78.
            val par = if (videoSize == VideoSize.UNKNOWN) {
                null
            } else {
                val height = videoSize.height
                if (height == 0) 1f else (videoSize.width * videoSize.pixelWidthHeightRatio / height)
            }
            par?.let {
                eventEmitter.emit(
                    PlayerEvent.VideoSizeChanged(
                        videoSize.width,
                        videoSize.height,
                        it,
                    ),
                )
            }
        }
    }

    init {
        eventEmitter.on(PlayerEvent.DvrWindowExceeded::class, ::handleDvrWindowExceeded)

        resetState()
        exoPlayer.addListener(playerListener)
        exoPlayer.addAnalyticsListener(analyticsListener)

        if (!configService.playerConfig.tweaksConfig.enableMainContentDecodingDuringAds) {
            syncAdDecoding()
        }
    }

    private val playbackState: PlaybackState get() =
        store.playbackState.state.value

    /**
     * Decoding stays enabled unless an ad is playing while the playback state is not active. For
     * example, adPlaying true with a paused state disables it, and moving to an active state
     * enables it again. The flow re-evaluates whenever either value changes and stops when the
     * scope is cancelled.
     */
    private fun syncAdDecoding() {
        combine(
            store.playbackState.adPlaying.stateFlow(),
            store.playbackState.state.stateFlow(),
        ) { isCollecting, state ->
            if (!isCollecting || state.isActive) {
                exoPlayer.setDecodingEnabled(true)
            } else {
                exoPlayer.setDecodingEnabled(false)
            }
        }.launchIn(scope)
    }

    override fun dispose() {
        // Cancelling the scope ends the ad-decoding collection before the listeners are removed.
        scope.cancel()
        eventEmitter.off(::handleDvrWindowExceeded)
        exoPlayer.removeListener(playerListener)
        exoPlayer.removeAnalyticsListener(analyticsListener)
        isDisposed = true
    }

    override val isLive: Boolean
        get() = exoPlayer.isCurrentMediaItemLive

    override fun replay() {
        val config = configService.playlistOptions
        val sources = sourceProvider.sources
        // LastSource restarts from the final source and any other mode from the first. The source
        // list must not be empty, because first and last throw on an empty list.
        val replaySource = when (config.replayMode) {
            ReplayMode.LastSource -> sources.last()
            else -> sources.first()
        } as PlaybackSource
        seekService.seek(replaySource, 0.0, false)
        store.play(eventEmitter)
    }

    override fun pause() {
        exoPlayer.setPlayWhenReady(false)
    }

    override fun play() {
        exoPlayer.setPlayWhenReady(true)
        // Completes a DVR resume that was deferred because playback was not active when the window
        // was exceeded.
        if (pendingDvrResume) {
            resumeLivePlayback()
        }
    }

    override fun seek(time: Double) {
        seekTo(time, true)
    }

    override fun timeShift(time: Double) {
        shiftTimeTo(time, true)
    }

    /**
     * Clears the pending DVR resume and jumps back to the live edge.
     */
    private fun resumeLivePlayback() {
        pendingDvrResume = false
        // timeShift(0.0) routes through shiftTimeTo, which clears the flag again.
        timeShift(0.0)
    }

    override fun seekTo(time: Double, forceExactSeek: Boolean) {
        seekToSourceInternal(sourceProvider.activeSource, time, forceExactSeek)
    }

    override fun seekToSource(to: PlaybackSource, time: Double) {
        seekToSourceInternal(to, time, true)
    }

    private fun seekToSourceInternal(to: PlaybackSource, time: Double, forceExactSeek: Boolean) {
        // After playback has finished, store.initialize runs before the seek is handed to
        // SeekService.
        if (playbackState == PlaybackState.Finished) {
            store.initialize()
        }
        seekService.seek(to, time, forceExactSeek)
    }

    override fun shiftTimeTo(time: Double, forceExactSeek: Boolean) {
        timeShiftService.timeShift(time, forceExactSeek)
        // Any explicit time shift cancels a pending DVR resume, so a later play call does not
        // override the position the caller chose.
        pendingDvrResume = false
    }

    override fun setSeekMode(value: SeekMode) {
        exoPlayer.setSeekParameters(SeekParametersMapper.toSeekParameters(value))
    }

    private fun handleDvrWindowExceeded(event: PlayerEvent.DvrWindowExceeded) {
        if (isDisposed) return
        pendingDvrResume = true
        // While playback is active the jump to the live edge happens now; otherwise it waits for
        // play.
        if (playbackState.isActive) {
            resumeLivePlayback()
        }
    }

    private fun resetState() {
        droppedVideoFrames = 0
        pendingDvrResume = false
        isInitialized = false
    }
}
