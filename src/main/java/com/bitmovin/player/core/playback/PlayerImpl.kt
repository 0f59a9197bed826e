/*
 * Implements the public Player facade by forwarding almost every query and command to an optional
 * PlaybackSession, with empty APIs and neutral defaults such as 0.0, -1.0, false or an empty list
 * when no session is loaded. Commands first pass checkNotDestroyed, which warns and stops once the
 * player is destroyed, and then requireSession, which emits a no-source-loaded event when nothing
 * is loaded. Volume and mute go through the PlayerStateStore and pick remote or local actions
 * depending on whether the cast connection state is exactly Connected. Loading disposes the
 * previous session, builds a new one from the playlist factory, emits Active and may autoplay.
 * Error events are posted to the main handler and can unload the session or, for license errors,
 * release the whole player.
 */
package com.bitmovin.player.core.playback

import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import androidx.media3.exoplayer.util.EventLogger
import com.bitmovin.player.api.DebugConfig
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.exception.EmptyPlaylistException
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.base.internal.plugin.DefaultExtensionPoint
import com.bitmovin.player.base.internal.plugin.ExtensionPoint
import com.bitmovin.player.base.internal.plugin.Plugin
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.ads.AdViewGroupHolder
import com.bitmovin.player.core.ads.LazyVideoAdPlayer
import com.bitmovin.player.core.ads2.AdDependencies
import com.bitmovin.player.core.cast.CastSessionController
import com.bitmovin.player.core.cast.CastSessionHandler
import com.bitmovin.player.core.cast.RemoteControlHolder
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.storage.PlayerDeficiencyService
import com.bitmovin.player.core.deficiency.emitNoSourceLoaded
import com.bitmovin.player.core.deficiency.emitSeekNotSupportedForLive
import com.bitmovin.player.core.drm3.DrmSessionManagerCache
import com.bitmovin.player.core.errors.exceptions.DeficiencyException
import com.bitmovin.player.core.errors.exceptions.SourceLoadException
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.events.emitNotSupported
import com.bitmovin.player.core.events.emitWarning
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.injection2.PlayerComponent3
import com.bitmovin.player.core.internal.PlayerExtensionPoint
import com.bitmovin.player.core.internal.debug.maybeSetupDebugLogging
import com.bitmovin.player.core.logging.PlayerLoggingConfig
import com.bitmovin.player.core.lowlatency.EmptyLowLatencyApi
import com.bitmovin.player.core.injection.LicenseStatusStore
import com.bitmovin.player.core.playlist.EmptyPlaylistApi
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.MuteController
import com.bitmovin.player.core.source2.PlaybackSession
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source.createSource
import com.bitmovin.player.core.store.PlayerAction2
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.store.selectActiveVolume
import com.bitmovin.player.core.subtitle.SubtitleTrackDefaults
import com.bitmovin.player.core.sync.TimeOffsetProvider
import kotlin.reflect.KClass

/**
 * Casts each source to PlaybackSource, so a Source of any other implementation throws
 * ClassCastException here; handlePlaylistCreateException uses the result to find a failing source
 * by id.
 */
internal fun PlaylistConfig.toInternalSources() = sources.map { it as PlaybackSource }

internal class PlayerImpl(
    private val playerConfig: PlayerConfig,
    private val mainHandler: Handler,
    override val eventEmitter: PlayerEventEmitter,
    private val store: PlayerStateStore,
    private val configService: ConfigService,
    private val deficiencyService: PlayerDeficiencyService,
    private val playerInjection: LicenseStatusStore?,
    private val limitedBufferApi: BufferApi,
    private val exoPlayer: ExoPlayerAdapter,
    private val clockSynchronizationService: TimeOffsetProvider,
    private val localVolumeProcessingService: MuteController,
    private val drmSessionManagerCache: DrmSessionManagerCache,
    private val vrApi: VrApi,
    private val emptyPlaylistApi: EmptyPlaylistApi,
    private val emptyLowLatencyApi: EmptyLowLatencyApi,
    private val adViewHolder: AdViewGroupHolder?,
    private val lazyVideoAdPlayer: LazyVideoAdPlayer?,
    private val adDependencies: AdDependencies?,
    private var castSessionController: CastSessionController?,
    private val remoteControlApi: RemoteControlHolder?,
    private val disposableHolder: CastSessionHandler?,
) : Player, ExtensionPoint, PlayerExtensionPoint {

    /**
     * Must be assigned before the first load, because loadPlaylist reads playlistFactory from it;
     * reading it earlier throws UninitializedPropertyAccessException, which loadPlaylist's catch
     * rethrows.
     */
    lateinit var playerComponent: PlayerComponent3

    /**
     * The single active session. It is null before the first load, after unload, while a reload is
     * in progress, after a failed create and after destroy, and most getters fall back to defaults
     * when it is null.
     */
    private var playbackSession: PlaybackSession? = null
    /**
     * Set to true only by release and never reset; every public command checks it through
     * checkNotDestroyed.
     */
    private var destroyed = false

    /**
     * Holds plugins. The plugin methods below do not check the destroyed flag, so they keep
     * working after destroy.
     */
    private val extensionPoint = DefaultExtensionPoint()

    /**
     * Player and source errors both go through postErrorEvent, so handling runs later on the main
     * handler and not inside the emit call that raised the error.
     */
    init {
        eventEmitter.on(PlayerEvent.Error::class) { postErrorEvent(it) }
        eventEmitter.on(SourceEvent.Error::class) { postErrorEvent(it) }
        playerInjection?.start()
        if (DebugConfig.isLoggingEnabled) {
            // The hex hash code in the tag lets logs from several player instances be told apart.
            exoPlayer.addAnalyticsListener(EventLogger("BitmovinExoPlay(${hashCode().toString(16)})"))
        }
        maybeSetupDebugLogging(this, PlayerLoggingConfig.INSTANCE)
        eventEmitter.emit(
            PlayerEvent.Info(
                "Player created with environment ${EnvironmentUtil.getEnvironmentDescription()} and config $playerConfig",
            ),
        )
    }

    /**
     * After destroy the constructor config is returned and configService is no longer consulted.
     */
    override val config: PlayerConfig get() = if (destroyed) playerConfig else configService.config

    override val source: PlaybackSource? get() = playbackSession?.source

    override val playlist: PlaylistApi get() = playbackSession?.getPlaylistApi() ?: emptyPlaylistApi

    override val vr: VrApi get() = playbackSession?.getVrApi() ?: vrApi

    override val buffer: BufferApi get() = playbackSession?.getBufferApi() ?: limitedBufferApi

    override val lowLatency: LowLatencyApi get() = playbackSession?.getLowLatencyApi() ?: emptyLowLatencyApi

    override val currentTime: Double get() = playbackSession?.getCurrentTime() ?: 0.0

    /**
     * During an ad the ad duration is reported, otherwise the source duration; -1.0 is returned
     * when there is no session or the chosen value is null.
     */
    override val duration: Double
        get() = when {
            isAd -> playbackSession?.adDuration
            else -> playbackSession?.source?.duration
        } ?: -1.0

    override val isPlaying: Boolean get() = playbackSession?.isPlaying() ?: false

    override val isPaused: Boolean get() = playbackSession?.isPaused() ?: false

    override val isStalled: Boolean get() = playbackSession?.isStalled ?: false

    override val playbackVideoData: VideoQuality? get() = playbackSession?.playbackVideoQuality

    override val videoQuality: VideoQuality? get() = playbackSession?.source?.selectedVideoQuality

    override val availableVideoQualities: List<VideoQuality>
        get() = playbackSession?.source?.availableVideoQualities ?: emptyList()

    override val playbackAudioData: AudioQuality? get() = playbackSession?.getPlaybackAudioQuality()

    override val audioQuality: AudioQuality? get() = playbackSession?.source?.selectedAudioQuality

    override val availableAudioQualities: List<AudioQuality>
        get() = playbackSession?.source?.availableAudioQualities ?: emptyList()

    override val audio: AudioTrack? get() = playbackSession?.source?.selectedAudioTrack

    override val availableAudio: List<AudioTrack>
        get() = playbackSession?.source?.availableAudioTracks ?: emptyList()

    override val subtitle: SubtitleTrack?
        get() {
            // Only a missing session yields null; with a session but no source or no selection,
            // the OFF pseudo-track is returned.
            val playbackSession = playbackSession ?: return null
            return playbackSession.source?.selectedSubtitleTrack ?: SubtitleTrackDefaults.OFF
        }

    override val availableSubtitles: List<SubtitleTrack>
        get() {
            // The OFF pseudo-track is prepended so it can be selected; for example, two real
            // tracks give a list of three with OFF first, and setSubtitle maps its id back to
            // null.
            val currentSubtitleTracks = playbackSession?.source?.availableSubtitleTracks
            return if (currentSubtitleTracks != null) {
                listOf(SubtitleTrackDefaults.OFF) + currentSubtitleTracks
            } else {
                emptyList()
            }
        }

    override var playbackSpeed: Float
        get() = playbackSession?.getPlaybackSpeed() ?: 1.0f
        set(value) {
            // Silently ignored while no playback session is active
            playbackSession?.setPlaybackSpeed(value)
        }

    /**
     * The setter targets remote volume only when the state is exactly Connected, so a Connecting
     * state still changes local volume.
     */
    override var volume: Int
        get() = store.state.selectActiveVolume().volume
        set(value) {
            if (checkNotDestroyed("setVolume")) return

            if (store.state.connectionState.value == ConnectionState.Connected) {
                store.dispatch(PlayerAction2.SetRemoteVolume(value))
            } else {
                store.dispatch(PlayerAction2.SetLocalVolume(value))
            }
        }

    /**
     * Uses the same Connected check as mute and unmute, so the flag reflects the volume those
     * calls changed.
     */
    override val isMuted: Boolean
        get() = if (store.state.connectionState.value == ConnectionState.Connected) {
            store.state.remoteVolume.value.muted
        } else {
            store.state.localVolume.value.muted
        }

    /**
     * Negative infinity stands for no time-shift information when no session exists.
     */
    override val maxTimeShift: Double get() = playbackSession?.maxTimeShift ?: Double.NEGATIVE_INFINITY

    override val timeShift: Double get() = playbackSession?.timeShift ?: Double.NEGATIVE_INFINITY

    override val currentVideoFrameRate: Float get() = playbackSession?.currentVideoFrameRate ?: 0.0f

    override val droppedVideoFrames: Int get() = playbackSession?.droppedVideoFrames ?: 0

    override val isLive: Boolean get() = playbackSession?.source?.isLive ?: false

    override val playbackTimeOffsetToAbsoluteTime: Double
        get() {
            return playbackSession?.getPlaybackTimeOffsetToAbsoluteTime() ?: 0.0
        }

    override val playbackTimeOffsetToRelativeTime: Double
        get() {
            return playbackSession?.playbackTimeOffsetToRelativeTime ?: 0.0
        }

    override val isCastAvailable: Boolean
        get() {
            // Reports false after destroy, whatever the remote control holder would answer.
            return destroyed.not() && remoteControlApi?.isCastAvailable == true
        }

    override val isCasting: Boolean
        get() {
            return destroyed.not() && remoteControlApi?.isCasting == true
        }

    override fun play() {
        if (checkNotDestroyed("play")) return
        val playbackSession = requireSession("play") ?: return

        playbackSession.play()
    }

    override fun pause() {
        if (checkNotDestroyed("pause")) return
        val playbackSession = requireSession("pause") ?: return

        playbackSession.pause()
    }

    /**
     * Ads are checked before live sources, each rejecting the seek with its own event. Negative
     * times are clamped, so seek(-5.0) seeks to 0.0.
     */
    override fun seek(time: Double) {
        if (checkNotDestroyed("seek")) return
        val playbackSession = requireSession("seek") ?: return

        if (isAd) {
            eventEmitter.emitWarning("Seeking is not allowed during an active ad.")
            return
        }
        if (isLive) {
            eventEmitter.emitSeekNotSupportedForLive()
            return
        }
        playbackSession.seek(time.coerceAtLeast(minimumValue = 0.0))
    }

    /**
     * Only live sources accept a time shift; the offset is passed on unchanged.
     */
    override fun timeShift(offset: Double) {
        if (checkNotDestroyed("timeShift")) return
        val playbackSession = requireSession("timeShift") ?: return

        if (isLive.not()) {
            eventEmitter.emitWarning("Time shifting is only allowed in live sources.")
            return
        }

        playbackSession.timeShift(offset)
    }

    override fun mute() {
        if (checkNotDestroyed("mute")) return

        if (store.state.connectionState.value == ConnectionState.Connected) {
            store.dispatch(PlayerAction2.MuteRemoteVolume)
        } else {
            store.dispatch(PlayerAction2.MuteLocalVolume)
        }
    }

    override fun unmute() {
        if (checkNotDestroyed("unmute")) return

        if (store.state.connectionState.value == ConnectionState.Connected) {
            store.dispatch(PlayerAction2.UnmuteRemoteVolume)
        } else {
            store.dispatch(PlayerAction2.UnmuteLocalVolume)
        }
    }

    override fun setVideoQuality(qualityId: String) {
        if (checkNotDestroyed("setVideoQuality")) return
        val playbackSession = requireSession("setVideoQuality") ?: return

        playbackSession.source.setVideoQuality(qualityId)
    }

    override fun setAudio(trackId: String) {
        if (checkNotDestroyed("setAudio")) return
        val playbackSession = requireSession("setAudio") ?: return

        playbackSession.source.setAudioTrack(trackId)
    }

    override fun setAudioQuality(qualityId: String) {
        if (checkNotDestroyed("setAudioQuality")) return
        val playbackSession = requireSession("setAudioQuality") ?: return

        playbackSession.source.setAudioQuality(qualityId)
    }

    /**
     * The OFF pseudo-track's id becomes null, which tells the source to disable subtitles.
     */
    override fun setSubtitle(id: String?) {
        if (checkNotDestroyed("setSubtitle")) return
        val playbackSession = requireSession("setSubtitle") ?: return

        playbackSession.source.setSubtitleTrack(
            if (id == SubtitleTrackDefaults.OFF.id) null else id,
        )
    }

    override fun removeSubtitle(trackId: String) {
        if (checkNotDestroyed("removeSubtitle")) return
        val playbackSession = requireSession("removeSubtitle") ?: return

        playbackSession.source.removeSubtitleTrack(trackId)
    }

    override fun setMaxSelectableVideoBitrate(maxBitrateBps: Int) {
        if (checkNotDestroyed("setMaxSelectableVideoBitrate")) return
        val playbackSession = requireSession("setMaxSelectableVideoBitrate") ?: return

        playbackSession.setMaxSelectableVideoBitrate(maxBitrateBps)
    }

    /**
     * Wraps a single config into a one-source playlist, so every load path ends in
     * load(PlaylistConfig).
     */
    override fun load(sourceConfig: SourceConfig) {
        load(playlistConfig = PlaylistConfig(listOf(createSource(sourceConfig))))
    }

    override fun load(source: Source) {
        load(PlaylistConfig(sources = listOf(source)))
    }

    /**
     * The destroyed check runs first, so a destroyed player warns instead of throwing; an empty
     * playlist throws and is not reported as an event.
     */
    override fun load(playlistConfig: PlaylistConfig) {
        if (checkNotDestroyed("load")) return
        if (playlistConfig.sources.isEmpty()) {
            throw EmptyPlaylistException()
        }

        loadPlaylist(playlistConfig)
    }

    /**
     * The session is unloaded and then disposed and cleared, so the player can load again
     * afterwards.
     */
    override fun unload() {
        if (checkNotDestroyed("unload")) return
        val playbackSession = requireSession("unload") ?: return

        playbackSession.unload()
        disposeSession()
    }

    override fun preload() {
        if (checkNotDestroyed("preload")) return
        val playbackSession = requireSession("preload") ?: return

        playbackSession.preload()
    }

    override fun getThumbnail(time: Double): Thumbnail? = playbackSession?.source?.getThumbnail(time)

    override fun scheduleAd(adItem: AdItem) {
        if (checkNotDestroyed("scheduleAd")) return
        val playbackSession = requireSession("scheduleAd") ?: return

        playbackSession.scheduleAd(adItem)
    }

    override fun setAdViewGroup(group: ViewGroup?) {
        if (checkNotDestroyed("setAdViewGroup")) return

        adViewHolder?.viewGroup = group
    }

    override fun skipAd() {
        if (checkNotDestroyed("skipAd")) return
        val playbackSession = requireSession("skipAd") ?: return

        playbackSession.skipAd()
    }

    override val isAd: Boolean get() = playbackSession?.isAd() ?: false

    override fun castVideo() {
        if (checkNotDestroyed("castVideo")) return
        // The fallback runs when remoteControlApi is null, which means casting was not configured,
        // or when its call yields null.
        remoteControlApi?.castVideo() ?: run {
            eventEmitter.emitNotSupported("Casting is not supported as it is not configured.")
        }
    }

    override fun castStop() {
        if (checkNotDestroyed("castStop")) return
        remoteControlApi?.castStop() ?: run {
            eventEmitter.emitNotSupported("Casting is not supported as it is not configured.")
        }
    }

    /**
     * A second destroy only emits a warning, because release has already set the destroyed flag.
     */
    override fun destroy() {
        if (checkNotDestroyed("destroy")) return
        release()
    }

    override fun setSurface(surface: Surface?) {
        if (checkNotDestroyed("setSurface")) return
        exoPlayer.setVideoSurface(surface)
    }

    override fun setSurface(holder: SurfaceHolder?) {
        if (checkNotDestroyed("setSurface")) return
        exoPlayer.setVideoSurfaceHolder(holder)
    }

    /**
     * After destroy, subscriptions and removals are refused with a warning, since the emitter may
     * already be torn down.
     */
    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        if (checkNotDestroyed("next")) return
        eventEmitter.next(eventClass, action)
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        if (checkNotDestroyed("on")) return
        eventEmitter.on(eventClass, action)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        if (checkNotDestroyed("off")) return
        eventEmitter.off(eventClass, action)
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        if (checkNotDestroyed("off")) return
        eventEmitter.off(action)
    }

    override fun addPlugin(plugin: Plugin) {
        extensionPoint.addPlugin(plugin)
    }

    override fun removePlugin(type: KClass<out Plugin>): Plugin? {
        return extensionPoint.removePlugin(type)
    }

    override fun getPlugin(type: KClass<out Plugin>): Plugin? {
        return extensionPoint.getPlugin(type)
    }

    /**
     * Captures the session active at emit time, so handleError can tell whether that session is
     * still current when the posted runnable runs.
     */
    private fun postErrorEvent(errorEvent: ErrorEvent) {
        val errorSession = playbackSession
        mainHandler.post {
            handleError(errorEvent, errorSession)
        }
    }

    /**
     * Returns the session, or null after emitting a no-source-loaded event named after the action;
     * callers return early on null.
     */
    private fun requireSession(action: String): PlaybackSession? {
        return playbackSession.also { session ->
            if (session == null) {
                eventEmitter.emitNoSourceLoaded(action)
            }
        }
    }

    /**
     * The old session is disposed before the new playlist options are stored and the new session
     * is created, so a failed create leaves no session. When a failure is only reported, Active is
     * still emitted and autoplay does nothing because the session is null.
     */
    private fun loadPlaylist(playlistConfig: PlaylistConfig) {
        disposeSession()
        configService.playlistOptions = playlistConfig.options
        try {
            val playbackSourcePair = playerComponent.playlistFactory
                .create3(playlistConfig)
                .also { it.stateStore.initialize(it) }
            playbackSession = playbackSourcePair.playbackInfo
        } catch (throwable: Throwable) {
            // Known load failures are reported as events, anything else is rethrown
            handlePlaylistCreateException(playlistConfig, throwable)
        }
        eventEmitter.emit(event = PlayerEvent.Active())
        autoplayIfEnabled()
    }

    /**
     * Returns true when the call must be skipped, which is the opposite of what the name suggests;
     * callers return on true.
     */
    private fun checkNotDestroyed(action: String): Boolean {
        if (destroyed) {
            eventEmitter.emitWarning("The player was destroyed and must not be used any more, therefore $action has no effect.")
            return true
        }
        return false
    }

    /**
     * The field is cleared before dispose, so anything that reads playbackSession during disposal
     * already sees null.
     */
    private fun disposeSession() {
        val session = playbackSession
        playbackSession = null
        session?.dispose()
    }

    /**
     * The Destroy event is emitted after the state reset but before the session and services are
     * torn down, so listeners still receive it. The ExoPlayer adapter is released last, after DRM
     * sessions.
     */
    private fun release() {
        if (destroyed) return

        destroyed = true
        store.dispatch(PlayerAction2.Reset)
        eventEmitter.emit(event = PlayerEvent.Destroy())
        disposeSession()

        playerInjection?.dispose()
        lazyVideoAdPlayer?.dispose()
        adDependencies?.dispose()
        clockSynchronizationService.dispose()
        localVolumeProcessingService.dispose()
        castSessionController?.dispose()
        castSessionController = null
        disposableHolder?.dispose()
        drmSessionManagerCache.releaseAll()
        exoPlayer.release()
    }

    /**
     * Skipped while connected or connecting to cast; it does nothing when the create failed and
     * left no session.
     */
    private fun autoplayIfEnabled() {
        if (store.state.connectionState.value.isConnectedOrConnecting) return

        if (configService.config.playbackConfig.isAutoplayEnabled) {
            playbackSession?.play()
        }
    }

    /**
     * Deficiencies go to the deficiency service. A SourceLoadException is emitted on the emitter
     * of the source with a matching id, and nothing happens if no id matches. Any other throwable
     * propagates out of load.
     */
    private fun handlePlaylistCreateException(playlistConfig: PlaylistConfig, throwable: Throwable): Unit? {
        return when (throwable) {
            is DeficiencyException -> with(throwable.deficiency) { deficiencyService.report(code, data, message) }
            is SourceLoadException -> playlistConfig.toInternalSources()
                .firstOrNull { it.id == throwable.sourceId }
                ?.eventEmitter
                ?.emit(event = throwable.errorEvent)
            else -> throw throwable
        }
    }

    private fun handleError(errorEvent: ErrorEvent, errorSession: PlaybackSession?) {
        // Only unload if the failing session is still the active one
        if (playbackSession != null && playbackSession == errorSession) unload()
        // A missing license key or a failed license authentication tears down the whole player,
        // not just the session.
        if (errorEvent.code in listOf(PlayerErrorCode.LicenseKeyNotFound, PlayerErrorCode.LicenseAuthenticationFailed)) {
            destroy()
            if (!destroyed) release()
        }
    }

    /**
     * Only an ad is resumed automatically on resume; regular content stays paused.
     */
    override fun onResume() {
        if (checkNotDestroyed("onResume")) return
        store.dispatch(PlayerAction2.SetAppInBackground(isAppInBackground = false))
        playbackSession?.let {
            if (it.isAd()) {
                it.play()
            }
        }
    }

    override fun onPause() = Unit

    /**
     * Audio tracks are re-enabled before the background flag is cleared, which mirrors the order
     * used in onStop.
     */
    override fun onStart() {
        if (checkNotDestroyed("onStart")) return
        if (playerConfig.tweaksConfig.disableAudioTracksWhileInBackground) {
            exoPlayer.enableAudioTracks()
        }
        store.dispatch(PlayerAction2.SetAppInBackground(isAppInBackground = false))
    }

    /**
     * Marks the app as backgrounded before audio tracks are disabled, and then decides whether to
     * pause.
     */
    override fun onStop() {
        if (checkNotDestroyed("onStop")) return
        store.dispatch(PlayerAction2.SetAppInBackground(isAppInBackground = true))
        if (playerConfig.tweaksConfig.disableAudioTracksWhileInBackground) {
            exoPlayer.disableAudioTracks()
        }
        val disconnectedFromCast = store.state.connectionState.value == ConnectionState.Disconnected
        // By operator precedence this reads as (playing and Disconnected) or ad. For example,
        // content playing while cast is Connected or Connecting keeps playing, but an ad is paused
        // in any cast state.
        if (playbackSession?.isPlaying() == true && disconnectedFromCast || playbackSession?.isAd() == true) {
            playbackSession?.pause()
        }
    }
}
