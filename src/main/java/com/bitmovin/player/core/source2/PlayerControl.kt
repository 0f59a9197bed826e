/*
 * Routes public player API calls either to the ad playback controls or to the main content
 * pipeline, depending on whether an ad is active at the moment of the call. Reads of time, state
 * and quality come from the shared state store and the time, playback and quality services. Play
 * and pause go through store helpers that also emit events. Construction applies the seek mode,
 * the process-wide language normalization and the optional frame listener. release disposes every
 * collaborator, and reset stops the adapter and rewinds it to zero. Without an ads service the ad
 * getters fall back to false or 0.0, and scheduling or skipping an ad reports an error.
 */
package com.bitmovin.player.core.source2

import android.media.MediaFormat
import androidx.media3.common.Format
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.ads.AdPlaybackControls
import com.bitmovin.player.core.ads.AdsErrorReporter
import com.bitmovin.player.core.ads.AdsHandle
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.emitWarning
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.playback.PlayerApi
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.pause
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.subtitle.SubtitleTrackDefaults
import com.bitmovin.player.core.timeshift.PlaybackTimeProvider2
import com.bitmovin.player.core.timeshift.TimeChangedEmitter
import com.bitmovin.player.core.timeshift.TimeService
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.videoquality.FrameRateProvider
import com.bitmovin.player.core.videoquality.VideoQualityTracking
import com.bitmovin.player.core.vr.VrResource

/**
 * Internal PlayerApi implementation. The overall responsibility of
 * this class is to delegate external API calls to the appropriate
 * service. Happens where the service is determined as well as calls
 * to specific (impl class) methods.
 *
 * @property exoPlayer The player calls are delegated to
 */
@SuppressWarnings("TooManyFunctions")
internal class PlayerControl(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val configService: ConfigService,
    private val timeService: TimeService,
    private val playbackTimeProvider: PlaybackTimeProvider2,
    private val timeChangedEventEmittingService: TimeChangedEmitter,
    private val playbackService: PlaybackService,
    private val subtitleService: SubtitleTrackDefaults,
    private val videoQualityService: VideoQualityTracking,
    private val audioQualityService: AudioQualityComponent,
    private val adsService: AdPlaybackControls?,
    private val adsHandle: AdsHandle?,
    private val frameRateService: FrameRateProvider,
    private val exoPlayerErrorTranslator: PlayerErrorHandler,
    private val lowLatencyApi: LowLatencyApi,
    private val vrService: VrResource,
    private val vrApi: VrApi,
    private val trackSelector: CodecPriorityTrackSelector,
    private val exoPlayer: ExoPlayerAdapter,
) : PlayerApi {

    init {
        // Applied during construction so the configured seek mode is already in effect before any
        // seek reaches playbackService.
        playbackService.setSeekMode(configService.playerConfig.playbackConfig.seekMode)
        // media3 1.8.0 always normalizes language codes: it has no global switch for
        // configService.playerConfig.tweaksConfig.languagePropertyNormalization

        // The listener fires for every rendered frame, so it is registered only when the tweak
        // asks for it; otherwise no FrameAboutToBeRendered event is ever emitted.
        if (configService.playerConfig.tweaksConfig.enableFrameAboutToBeRenderedEvent) {
            exoPlayer.setVideoFrameMetadataListener(::emitFrameAboutToBeRendered)
        }
    }

    override val duration: Double?
        get() {
            // Yields the ad duration only while isAd is true and null otherwise; it is also null
            // when no ads service exists.
            val duration = adsService?.duration
            return duration.takeIf { isAd }
        }

    /**
     * During an ad this reports the ad's time, or 0.0 when the ads service gives none; otherwise
     * it reports the playhead time from the store.
     */
    override val currentTime: Double
        get() = if (isAd) adsService?.currentTime ?: 0.0 else store.playbackState.time.value

    override val currentVideoFrameRate: Float
        get() = frameRateService.currentVideoFrameRate

    override val droppedVideoFrames: Int
        get() = playbackService.droppedVideoFrames

    /**
     * This is false whenever no ads service was supplied, so every ad-or-content branch in this
     * class then takes the content path.
     */
    override val isAd: Boolean
        get() = adsService?.isAd ?: false

    /**
     * play reads this flag to start an ad that is loaded but for which isAd has not yet turned
     * true.
     */
    private val isAdPlaybackReady: Boolean
        get() = adsService?.isAdPlaybackReady ?: false
    private val isAdPaused: Boolean
        get() = adsService?.isPaused ?: false
    private val isAdPlaying: Boolean
        get() = adsService?.isPlaying ?: false
    private val isAdStalled: Boolean
        get() = adsService?.isStalled ?: false

    override val isLive: Boolean get() = playbackService.isLive

    /**
     * This is read fresh from the store on each access, so the derived flags below never cache a
     * stale state.
     */
    private val playbackState: PlaybackState
        get() = store.playbackState.state.value

    private val isPlayerPaused: Boolean get() = playbackState == PlaybackState.Paused
    /**
     * Delegates to the isActive extension, so which states count as playing is decided there
     * rather than by a single state value.
     */
    private val isPlayerPlaying: Boolean get() = playbackState.isActive

    /**
     * Each of these flags picks the ad or the content source by isAd at call time, so the answer
     * switches as soon as an ad starts or ends.
     */
    override val isPaused: Boolean get() = if (isAd) isAdPaused else isPlayerPaused
    override val isPlaying: Boolean get() = if (isAd) isAdPlaying else isPlayerPlaying
    override val isStalled: Boolean get() = if (isAd) isAdStalled else playbackState == PlaybackState.Stalled

    override val maxTimeShift: Double get() = timeService.maxTimeShift

    override val playbackAudioData: AudioQuality? get() = store.playbackState.audioQuality.value

    override val playbackSpeed: Float get() = playbackService.playbackSpeed

    override val playbackTimeOffsetToAbsoluteTime: Double get() = playbackTimeProvider.offsetToAbsoluteTime
    override val playbackTimeOffsetToRelativeTime: Double get() = playbackTimeProvider.offsetToRelativeTime

    override val playbackVideoData: VideoQuality? get() = store.playbackState.videoQuality.value

    override val timeShift: Double get() = timeService.timeShift

    override val timeShiftDuration: Double? get() = (-timeService.maxTimeShift).takeIf { isLive }

    override val maxBufferLength: Double? get() = configService.maxBufferLength / 1000.0

    override fun pause() {
        if (isAd) pauseAd()
        else pausePlayback()
    }

    override fun play() {
        // With neither an active nor a ready ad, content restarts if it has finished and resumes
        // otherwise.
        if (isAd || isAdPlaybackReady) playAd() else restartOrResume()
    }

    fun reset() {
        // The adapter is stopped first and then rewound to position zero, and only after that is
        // its state cleared.
        exoPlayer.stop()
        exoPlayer.seekTo(0)
        exoPlayer.resetState()
    }

    override fun seek(time: Double) {
        // Seeks are dropped during an ad so the content position does not move underneath it;
        // timeShift has no such guard.
        if (isAd) return
        playbackService.seek(time)
    }

    override fun timeShift(time: Double) {
        playbackService.timeShift(time)
    }

    private fun emitFrameAboutToBeRendered(
        presentationTimeUsec: Long,
        releaseTimeNanos: Long,
        tracksFormat: Format,
        device: MediaFormat?,
    ) {
        // Only the presentation and release timestamps reach the event; the track format and media
        // format are ignored.
        eventEmitter.emit(PlayerEvent.FrameAboutToBeRendered(presentationTimeUsec, releaseTimeNanos))
    }

    override fun scheduleAd(adItem: AdItem) {
        // A missing ads service is reported as an error event and the call returns, rather than
        // throwing.
        if (adsService == null) {
            AdsErrorReporter.report(
                eventEmitter,
                "Scheduling an ad is not supported " +
                    "as the interactive media ads SDK dependency is not available.",
            )
            return
        }

        // Every source type is compared with the first one, so types [A, A, B] give true and
        // nothing is scheduled; an empty list gives false because the lambda never runs.
        val hasMultipleTypes = adItem.sources.any { it.type != adItem.sources[0].type }
        if (hasMultipleTypes) {
            eventEmitter.emitWarning(
                "Scheduling an ad with different source types is not supported.",
            )
            return
        }
        adsService.scheduleAd(adItem)
    }

    override fun skipAd() {
        if (adsService == null) {
            AdsErrorReporter.report(
                eventEmitter,
                "Skipping an ad is not supported as the interactive media ads SDK dependency is not available.",
            )
            return
        }
        adsService.skipAd()
    }

    private fun pauseAd() {
        adsService?.pause()
    }

    private fun pausePlayback() {
        store.pause(eventEmitter, false)
    }

    private fun playAd() {
        adsService?.play()
    }

    private fun restartOrResume() {
        // Finished content cannot resume in place, so it is restarted through playbackService; any
        // other state goes through the store play helper, which also emits events.
        if (playbackState == PlaybackState.Finished) {
            playbackService.replay()
        } else {
            store.play(eventEmitter)
        }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        playbackService.playbackSpeed = playbackSpeed
    }

    fun setMaxVideoBitrate(maxVideoBitrate: Int) {
        // Starts from the current parameters and changes only the maximum video bitrate, so the
        // other track selection settings survive the update.
        val parameters = trackSelector.buildUponParameters()
        parameters.setMaxVideoBitrate(maxVideoBitrate)
        trackSelector.setParameters(parameters)
    }

    fun release() {
        // Ad components are disposed first, then the frame-rate, subtitle, quality, VR and
        // time-change trackers, then the playback and time services, and the error translator
        // last.
        adsHandle?.dispose()
        adsService?.dispose()
        frameRateService.dispose()
        subtitleService.dispose()
        videoQualityService.dispose()
        audioQualityService.dispose()
        vrService.dispose()
        timeChangedEventEmittingService.dispose()
        playbackService.dispose()
        playbackTimeProvider.dispose()
        timeService.dispose()
        exoPlayerErrorTranslator.dispose()
    }

    override fun getVrApi(): VrApi {
        return vrApi
    }

    override val lowLatency: LowLatencyApi
        get() = lowLatencyApi
}
