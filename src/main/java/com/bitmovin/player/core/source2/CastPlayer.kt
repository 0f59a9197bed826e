/*
 * Implements PlayerApi while a cast session is active by delegating to cast-specific services.
 * Status queries read the store's playback state. Commands split two ways: play and pause go
 * through the store helpers, while seek, time shift, speed and replay go to the PlaybackService.
 * Features the receiver cannot provide either emit a warning through emitWarning or return
 * fixed values. release disposes every injected service except the low-latency and VR APIs, which
 * are only handed out.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.cast.CastController
import com.bitmovin.player.core.cast.CastQueueController
import com.bitmovin.player.core.cast.CastSession2
import com.bitmovin.player.core.cast.CastContextHelper
import com.bitmovin.player.core.cast.RemoteDurationObserver
import com.bitmovin.player.core.cast.RemoteTrackChangeObserver
import com.bitmovin.player.core.cast.CastSourcesManager
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.emitWarning
import com.bitmovin.player.core.playback.PlayerApi
import com.bitmovin.player.core.quality.CastAudioQualityProvider
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.pause
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.timeshift.PlaybackTimeProvider2
import com.bitmovin.player.core.timeshift.TimeService
import com.bitmovin.player.core.videoquality.VideoQualityService
import com.google.android.gms.cast.framework.CastContext

internal class CastPlayer(
    private val store: StateStore,
    private val castContext: CastContext,
    private val castMessagingService: CastSession2,
    private val eventEmitter: EventEmitter2,
    private val configService: ConfigService,
    private val timeService: TimeService,
    private val playbackTimeProvider: PlaybackTimeProvider2,
    private val playbackService: PlaybackService,
    private val videoQualityService: VideoQualityService,
    private val audioQualityService: CastAudioQualityProvider,
    private val remoteTrackChangeObserver: RemoteTrackChangeObserver,
    private val remoteDurationObserver: RemoteDurationObserver,
    private val lowLatencyApi: LowLatencyApi,
    private val vrApi: VrApi,
    private val castSourcesManager: CastSourcesManager,
    private val castSourcesMapper: CastQueueController,
    private val cafStateConverter: CastController,
) : PlayerApi {
    /**
     * Evaluated from the store on each access.
     */
    private val playbackState get() = store.playbackState.state.value

    /**
     * Fixed at false, so isAd never reports an ad while casting.
     */
    private val adActive = false

    fun applyPlaybackSpeed(speed: Float) {
        playbackService.playbackSpeed = speed
    }

    /**
     * Stops media on the current session's receiver; without a session or remote media client this
     * does nothing.
     */
    fun stopCastSession() {
        val remoteMediaClient = CastContextHelper.getCurrentSession(castContext)?.remoteMediaClient
        remoteMediaClient?.stop()
    }

    /**
     * Current time comes from the store, converted to Double, rather than from a query to the
     * receiver.
     */
    override val currentTime: Double get() = store.playbackState.time.value.toDouble()
    /**
     * The duration of the ad playing; no ad plays while casting.
     */
    override val duration: Double? get() = null
    /**
     * The receiver reports no time shift duration, so this is always null.
     */
    override val timeShiftDuration: Double? get() = null
    override val droppedVideoFrames: Int get() = playbackService.droppedVideoFrames
    override val lowLatency: LowLatencyApi get() = lowLatencyApi
    /**
     * No buffer length is exposed while casting, so this is always null.
     */
    override val maxBufferLength: Double? get() = null
    override val maxTimeShift: Double get() = timeService.maxTimeShift
    override val playbackAudioData: AudioQuality get() = audioQualityService.playbackAudioData
    override val playbackSpeed: Float get() = playbackService.playbackSpeed
    override val playbackTimeOffsetToAbsoluteTime: Double get() = playbackTimeProvider.offsetToAbsoluteTime
    override val playbackTimeOffsetToRelativeTime: Double get() = playbackTimeProvider.offsetToRelativeTime
    override val playbackVideoData: VideoQuality get() = videoQualityService.playbackVideoData
    override val timeShift: Double get() = timeService.timeShift
    override val isAd: Boolean get() = adActive
    override val isLive: Boolean get() = playbackService.isLive
    override val isPaused: Boolean get() = playbackState == PlaybackState.Paused
    /**
     * isPlaying accepts any status that isActive covers, while isPaused and isStalled each match
     * one exact status.
     */
    override val isPlaying: Boolean get() = playbackState.isActive
    override val isStalled: Boolean get() = playbackState == PlaybackState.Stalled
    /**
     * Frame rate is not available from the receiver and is always reported as 0.
     */
    override val currentVideoFrameRate: Float get() = 0f
    override fun getVrApi(): VrApi = vrApi

    override fun pause() {
        store.pause(eventEmitter, true)
    }

    /**
     * After the end of playback, play restarts through replay (autoplay from position 0) instead
     * of resuming.
     */
    override fun play() {
        if (playbackState == PlaybackState.Finished) {
            playbackService.replay()
        } else {
            store.play(eventEmitter)
        }
    }

    /**
     * Ads cannot be scheduled on the receiver; the call only emits a warning and changes no state.
     */
    override fun scheduleAd(adItem: AdItem) {
        eventEmitter.emitWarning(
            "Scheduling an ad is not supported while connected to a cast-compatible device.",
        )
    }

    override fun seek(position: Double) {
        playbackService.seek(position)
    }

    /**
     * Like scheduleAd, this only emits a warning.
     */
    override fun skipAd() {
        eventEmitter.emitWarning(
            "Skipping an ad is not supported while connected to a cast-compatible device.",
        )
    }

    override fun timeShift(position: Double) {
        playbackService.timeShift(position)
    }

    /**
     * The bitrate argument is ignored; only a warning is emitted.
     */
    fun limitVideoBitrate(bitrate: Int) {
        eventEmitter.emitWarning(
            "Limiting the maximum selectable video bitrate is not supported while connected to a cast-compatible device.",
        )
    }

    /**
     * Disposes the messaging service first and then the other services; the queue controller is
     * the one collaborator torn down with destroy instead of dispose.
     */
    fun release() {
        castMessagingService.dispose()
        castSourcesManager.dispose()
        castSourcesMapper.destroy()
        cafStateConverter.dispose()
        remoteTrackChangeObserver.dispose()
        playbackService.dispose()
        playbackTimeProvider.dispose()
        timeService.dispose()
        videoQualityService.dispose()
        audioQualityService.dispose()
        remoteDurationObserver.dispose()
    }
}
