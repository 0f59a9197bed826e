/*
 * Fronts a player that can run locally or on a cast receiver, and routes each call to one of the
 * two. Construction loads the playlist through the local loader and seeds the optional session
 * cache with the cast player's speed. Time, quality, frame, ad and stall reads go to the cast
 * player only while a cast session is established. Play, pause, seek and the paused/playing
 * queries also follow it while a session is connecting. Bitrate caps and speed are applied to both
 * sides, and dispose tears everything down in a fixed sequence ending with an inactive event.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.buffer.BufferSettingsProcessingService
import com.bitmovin.player.core.lowlatency.CastAwareLowLatencyApi
import com.bitmovin.player.core.cast.CastPlaybackCoordinator
import com.bitmovin.player.core.cast.RemoteControlHolder
import com.bitmovin.player.core.cast.SessionCache
import com.bitmovin.player.core.factories.PlayerEventBridge
import com.bitmovin.player.core.factory.SourceTransitionListener
import com.bitmovin.player.core.impression.ReporterLifecycle
import com.bitmovin.player.core.metadata.PlaybackLifecycle
import com.bitmovin.player.core.playback.PlayerApi
import com.bitmovin.player.core.source3.ActivePeriodTranslator
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.subtitle.ExternallyControlledSubtitleHandler
import com.bitmovin.player.core.subtitle.SessionEvents
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator
import com.bitmovin.player.core.timeshift.SeekHandler
import com.bitmovin.player.core.track.SessionMetadata
import com.bitmovin.player.core.vr.CastAwareVrApi
import com.bitmovin.player.core.factory.SourceController
import com.bitmovin.player.core.events.EventEmitter2

/**
 * All cast collaborators are nullable; when castPlayer or remoteControlHolder is null, every
 * routed call resolves to localPlayer.
 */
internal class PlayerImpl internal constructor(
    playlistConfig: PlaylistConfig,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val sourceRegistry: SourceRegistryApi,
    private val sourceProvider: SourceProvider,
    localSourceLoader: PlaylistLoader,
    private val localPlayer: PlayerControl,
    private val disposable: ReporterLifecycle?,
    private val playlistTransitioningService: SourceTransitionListener,
    private val exoPlayerPlaybackStateTranslator: PlayerStateSync,
    private val playbackProcessingService: PlaybackStateHandler,
    private val playheadModeProcessingService: SeekHandler,
    private val playlistApi: SourceController,
    private val bufferApi: BufferApi,
    private val bufferSettingsProcessingService: BufferSettingsProcessingService,
    private val metadataService: PlaybackLifecycle,
    private val activePeriodTranslator: ActivePeriodTranslator,
    private val playbackQualityTranslator: PlayerEventBridge,
    private val externallyControlledSubtitleHandler: ExternallyControlledSubtitleHandler,
    private val playbackTimeTranslator: PlaybackTimeTranslator,
    private val startOffsetService: LocalStartOffsetService,
    private val remoteControlHolder: RemoteControlHolder?,
    private val sessionCache: SessionCache?,
    private val castPlayer: CastPlayer?,
    private val castPlaybackCoordinator: CastPlaybackCoordinator?,
    private val sessionEvents: SessionEvents?,
    private val sessionMetadata: SessionMetadata?,
) : PlaybackSession {

    // Built once at construction from the same local/cast pair and holder, so getLowLatencyApi
    // always hands out this single instance; vrApi below follows the same pattern.
    private val lowLatencyApi: LowLatencyApi = CastAwareLowLatencyApi(
        localPlayer = localPlayer,
        remotePlayer = castPlayer,
        remoteControl = remoteControlHolder
    )
    private val vrApi: VrApi = CastAwareVrApi(
        localPlayer = localPlayer,
        remotePlayer = castPlayer,
        remoteControl = remoteControlHolder
    )

    // Runs on construction, so the playlist is loading before any public method is callable; the
    // cache speed falls back to 1.0 when there is no cast player.
    init {
        localSourceLoader.loadPlaylist(playlistConfig)
        sessionCache?.initialize(playlistConfig, castPlayer?.playbackSpeed?.toDouble() ?: 1.0)
    }

    // Each service is disposed exactly once per call; nullable services are skipped when absent.
    private fun disposeComponents() {
        disposable?.dispose()
        bufferSettingsProcessingService.dispose()
        playbackProcessingService.dispose()
        playheadModeProcessingService.dispose()
        metadataService.dispose()
        playlistTransitioningService.dispose()
        exoPlayerPlaybackStateTranslator.dispose()
        activePeriodTranslator.dispose()
        playbackQualityTranslator.dispose()
        sessionEvents?.dispose()
        sessionMetadata?.dispose()
        externallyControlledSubtitleHandler.dispose()
        playbackTimeTranslator.dispose()
        startOffsetService.dispose()
    }

    // Playback control goes to the cast player while casting or connecting.
    private fun getActivePlayer(): PlayerApi {
        // takeIf yields null when not casting or connecting, so the elvis falls back to
        // localPlayer; a missing castPlayer also falls back, whatever the holder reports.
        return castPlayer?.takeIf { isCasting() } ?: localPlayer
    }

    // Stricter than getActivePlayer: a connecting session is not enough, so during connection
    // these reads still come from the local player.
    private fun getCastingPlayer(): PlayerApi {
        return castPlayer?.takeIf { remoteControlHolder?.isCasting == true } ?: localPlayer
    }

    private fun isCasting(): Boolean {
        // A null holder makes the let result null, and null == true is false.
        return remoteControlHolder?.let { it.isCasting || it.isConnecting() } == true
    }

    // Called from dispose only after localPlayer.reset(); the cast player and coordinator are
    // skipped when absent.
    private fun releaseSubsystems() {
        localPlayer.release()
        castPlayer?.release()
        castPlaybackCoordinator?.release()
    }

    override val source: PlaybackSource
        get() = sourceProvider.activeSource

    override val adDuration: Double?
        get() = getCastingPlayer().duration

    override val timeShiftDuration: Double?
        get() = getCastingPlayer().timeShiftDuration

    // Services are disposed before the local player is reset and released, and store cleanup and
    // the Inactive event come only after every subsystem is down.
    override fun dispose() {
        disposeComponents()
        localPlayer.reset()
        releaseSubsystems()
        sourceRegistry.dispose()
        // Removes the PlaybackStateFlow entry from the store with a null key.
        store.remove(PlaybackStateFlow::class, null)
        eventEmitter.emit(PlayerEvent.Inactive())
    }

    override val playbackVideoQuality: VideoQuality?
        get() = getCastingPlayer().playbackVideoData

    override fun getCurrentTime(): Double {
        return getCastingPlayer().currentTime
    }

    override val currentVideoFrameRate: Float
        get() = getCastingPlayer().currentVideoFrameRate

    override val droppedVideoFrames: Int
        get() = getCastingPlayer().droppedVideoFrames

    override val maxTimeShift: Double
        get() = getCastingPlayer().maxTimeShift

    override fun getPlaybackSpeed(): Float {
        return getCastingPlayer().playbackSpeed
    }

    override fun getPlaybackTimeOffsetToAbsoluteTime(): Double {
        return getCastingPlayer().playbackTimeOffsetToAbsoluteTime
    }

    override val playbackTimeOffsetToRelativeTime: Double
        get() = getCastingPlayer().playbackTimeOffsetToRelativeTime

    override val timeShift: Double
        get() = getCastingPlayer().timeShift

    override fun isAd(): Boolean {
        return getCastingPlayer().isAd
    }

    override fun isPaused(): Boolean {
        // Unlike the other state reads, paused/playing use the active player, so while connecting
        // they already reflect the cast player.
        return getActivePlayer().isPaused
    }

    override fun isPlaying(): Boolean {
        return getActivePlayer().isPlaying
    }

    override val isStalled: Boolean
        get() = getCastingPlayer().isStalled

    override fun getPlaybackAudioQuality(): AudioQuality? {
        return getCastingPlayer().playbackAudioData
    }

    override fun pause() {
        getActivePlayer().pause()
    }

    override fun play() {
        getActivePlayer().play()
    }

    override fun unload() {
        localPlayer.reset()
    }

    override fun preload() {
        // Touches neither player; preloading is driven by whatever handles this action in the
        // store.
        store.dispatch(PlayerAction.Loading.Preload)
    }

    override fun scheduleAd(adItem: AdItem) {
        getCastingPlayer().scheduleAd(adItem)
    }

    override fun seek(time: Double) {
        getActivePlayer().seek(time)
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        // The local cap is always set; the cast player gets it only once casting, so a cap of
        // 800000 set while connecting reaches the local player alone.
        localPlayer.setMaxVideoBitrate(bitrate)
        if (remoteControlHolder?.isCasting == true) {
            castPlayer?.limitVideoBitrate(bitrate)
        }
    }

    override fun setPlaybackSpeed(speed: Float) {
        // Applied to the cast player whenever one exists, even when not casting, then to the local
        // player.
        castPlayer?.applyPlaybackSpeed(speed)
        localPlayer.setPlaybackSpeed(speed)
    }

    override fun skipAd() {
        getCastingPlayer().skipAd()
    }

    override fun resetAd() {
        // Has no effect without a cast player.
        castPlayer?.stopCastSession()
    }

    override fun timeShift(offset: Double) {
        // Offsets are dropped silently when the selected player is not live.
        if (getCastingPlayer().isLive) {
            getCastingPlayer().timeShift(offset)
        }
    }

    override fun getLowLatencyApi(): LowLatencyApi {
        return lowLatencyApi
    }

    override fun getVrApi(): VrApi {
        return vrApi
    }

    override fun getPlaylistApi(): SourceController {
        return playlistApi
    }

    override fun getBufferApi(): BufferApi {
        return bufferApi
    }
}
