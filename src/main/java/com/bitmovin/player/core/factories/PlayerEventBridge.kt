/*
 * Bridges ExoPlayer analytics and the state store. Decoder input format changes in the currently
 * playing window are translated into audio and video quality actions and dispatched to the store.
 * Store flows for the active source id, source state and audio quality are collected on a main
 * scope by dedicated collectors. Everything starts in init, so construction alone registers the
 * listener and launches the collectors. dispose sets a flag, unregisters the listener and cancels
 * the scope.
 */
package com.bitmovin.player.core.factories

import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.quality.AudioQualityTranslator
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.videoquality.VideoQualityTranslator
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

internal class PlayerEventBridge(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: EventEmitter2,
    private val exoPlayer: ExoPlayerAdapter,
) : Disposable {

    /**
     * All collectors are launched in this scope, so cancelling it in dispose stops every one of
     * them together.
     */
    private val scope = scopeProvider.createMainScope()
    /**
     * Read by both analytics callbacks so that events arriving after dispose are dropped instead
     * of dispatched.
     */
    private var disposed = false

    private var videoQuality: VideoQuality? = null
    private var audioQuality: AudioQuality? = null

    private val analyticsListener = object : AnalyticsListener {
        override fun onAudioInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            if (disposed) return
            // Only format changes for the window now playing are handled. For example,
            // currentWindowIndex 0 with windowIndex 1 returns early, so a format change reported
            // for another window never changes the reported quality.
            if (eventTime.currentWindowIndex != eventTime.windowIndex) return

            // The format is translated against the config of the source the store marks active at
            // this moment.
            store.dispatch(
                PlayerAction.AudioQualityChanged(
                    AudioQualityTranslator.fromFormat(format, currentSourceConfig()),
                ),
            )
        }

        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            if (disposed) return
            // Same window filter as for audio: a video format reported for any window other than
            // the current one is ignored.
            if (eventTime.currentWindowIndex != eventTime.windowIndex) return

            store.dispatch(
                PlayerAction.VideoQualityChanged(
                    VideoQualityTranslator.fromFormat(format, currentSourceConfig()),
                ),
            )
        }
    }

    init {
        // The listener is added before any collector is launched, so format events can reach the
        // store from construction on.
        exoPlayer.addAnalyticsListener(analyticsListener)
        observePeriodState()
        observeTrackState()
        observeSourceState()
        observePlaybackEvents()
    }

    private fun observePeriodState() {
        scope.launch {
            // Period and track collectors both follow the active source id with no drop, so they
            // also receive the value present when collection starts.
            store.playbackState.activeSourceId.stateFlow().collect(
                PeriodStateCollector(
                    playerEventBridge = this@PlayerEventBridge,
                ),
            )
        }
    }

    private fun observeTrackState() {
        scope.launch {
            store.playbackState.activeSourceId.stateFlow().collect(
                TrackStateCollector(
                    playerEventBridge = this@PlayerEventBridge,
                ),
            )
        }
    }

    private fun observeSourceState() {
        scope.launch {
            // drop(1) skips the first emitted value, so the collector sees only source state
            // changes that happen after subscription, not the state present at construction.
            store.playbackState
                .videoQuality
                .stateFlow()
                .drop(1)
                .collect(
                    SourceStateCollector(
                        playerEventBridge = this@PlayerEventBridge,
                    ),
                )
        }
    }

    private fun observePlaybackEvents() {
        scope.launch {
            // As with source state, the initial audio quality value is skipped and only later
            // changes reach AudioQualityCollector.
            store.playbackState
                .audioQuality
                .stateFlow()
                .drop(1)
                .collect(AudioQualityCollector(this@PlayerEventBridge))
        }
    }

    override fun dispose() {
        // The flag is set before the listener is removed, so any callback still delivered during
        // teardown returns early.
        disposed = true
        exoPlayer.removeAnalyticsListener(analyticsListener)
        scope.cancel()
    }

    private fun currentSourceConfig(): SourceConfig {
        // The source is looked up by whichever id is active when this is called, not by the id
        // active when the event was produced.
        return sourceProvider.activeSource.config
    }

    /**
     * On a new active source, translates the video format now playing against that source's config.
     */
    private class PeriodStateCollector(private val playerEventBridge: PlayerEventBridge) : FlowCollector<String?> {
        override suspend fun emit(value: String?) {
            with(playerEventBridge) {
                if (value == null) return
                val format = exoPlayer.videoFormat ?: return
                store.dispatch(PlayerAction.VideoQualityChanged(VideoQualityTranslator.fromFormat(format, currentSourceConfig())))
            }
        }
    }

    /**
     * On a new active source, translates the audio format now playing against that source's config.
     */
    private class TrackStateCollector(private val playerEventBridge: PlayerEventBridge) : FlowCollector<String?> {
        override suspend fun emit(value: String?) {
            with(playerEventBridge) {
                if (value == null) return
                val format = exoPlayer.audioFormat ?: return
                store.dispatch(PlayerAction.AudioQualityChanged(AudioQualityTranslator.fromFormat(format, currentSourceConfig())))
            }
        }
    }

    /**
     * Reports each new playback video quality, with the one reported before.
     */
    private class SourceStateCollector(private val playerEventBridge: PlayerEventBridge) : FlowCollector<VideoQuality?> {
        override suspend fun emit(value: VideoQuality?) {
            with(playerEventBridge) {
                if (value == videoQuality) return
                eventEmitter.emit(PlayerEvent.VideoPlaybackQualityChanged(videoQuality, value))
                videoQuality = value
            }
        }
    }

    /**
     * Reports each new playback audio quality.
     */
    private class AudioQualityCollector(private val playerEventBridge: PlayerEventBridge) : FlowCollector<AudioQuality?> {
        override suspend fun emit(value: AudioQuality?) {
            with(playerEventBridge) {
                if (value == audioQuality) return
                eventEmitter.emit(PlayerEvent.AudioPlaybackQualityChanged(audioQuality, value))
                audioQuality = value
            }
        }
    }
}
