/*
 * Drives playback on a cast receiver. Play, pause, seek, time-shift and speed requests become
 * calls on the current session's remote media client or on the cast messaging service. Receiver
 * state is mirrored back into the store: each incoming PlayerState message is compared with the
 * previous snapshot, so only transitions dispatch SetPlaybackStatusAction and emit Play, Paused or
 * CastPaused events. When the store reports Finished, replay, seek and seekToSource reload the
 * whole playlist through the SessionCache instead of seeking. Listeners registered in init are
 * removed by dispose. The local playbackSpeed is reset to 1 on a new cast session and on dispose,
 * and is passed to every reload.
 */
package com.bitmovin.player.core.source2

import android.os.Handler
import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.playlist.ReplayMode
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.cast.CastContextHelper
import com.bitmovin.player.core.cast.CastSession2
import com.bitmovin.player.core.cast.SessionCache
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.emitWarning
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.PlayerAction.SetPlaybackStatusAction
import com.bitmovin.player.core.store.initialize
import com.bitmovin.player.core.util.toMillis
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener

/**
 * Handles playback on a cast receiver.
 */
internal class PlaybackServiceBase(
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
    private val remoteSourceLoader: SessionCache,
    private val castContext: CastContext,
    private val castMessagingService: CastSession2,
    private val mainHandler: Handler,
    private val eventEmitter: EventEmitter2,
    private val configService: ConfigService,
) : PlaybackService {

    /**
     * Read from the store on every access, so each check sees the current playback status rather
     * than a cached one.
     */
    private val playbackState get() = store.playbackState.state.value

    /**
     * Last speed accepted by the playbackSpeed setter; loadSources passes it on, so a replay or reload
     * keeps the chosen speed.
     */
    private var speed = 1f
    override var playbackSpeed: Float
        get() = speed
        set(speed) {
            // Zero or negative speeds are dropped silently, leaving both the stored speed and the
            // receiver unchanged.
            if (speed <= 0) {
                return
            }
            this.speed = speed
            castMessagingService.setPlaybackSpeed(speed)
        }
    /**
     * Latest snapshot reported by the receiver, starting as a default PlayerState; isLive, dropped
     * frames and the transition checks in handlePlayerState all read it.
     */
    private var playerState = PlayerState()

    /**
     * Emits CastAvailable only when the framework's cast state moves out of or into
     * NO_DEVICES_AVAILABLE; moves between two other states just update the remembered state.
     */
    private val castStateListener = object : CastStateListener {
        // Starts at NO_DEVICES_AVAILABLE, so the first change to any other state counts as leaving
        // it and emits an event.
        private var currentState = CastState.NO_DEVICES_AVAILABLE

        override fun onCastStateChanged(newState: Int) {
            val oldState = currentState
            // Repeated callbacks with an unchanged state are ignored.
            if (newState == oldState) return

            if (oldState == CastState.NO_DEVICES_AVAILABLE) {
                eventEmitter.emit(PlayerEvent.CastAvailable())
            } else if (newState == CastState.NO_DEVICES_AVAILABLE) {
                eventEmitter.emit(PlayerEvent.CastAvailable())
            }

            currentState = newState
        }
    }

    /**
     * Does nothing when there is no current session or remote media client; the pause command is
     * skipped if the client already reports paused, so repeated calls send nothing extra.
     */
    private fun pauseRemote() = CastContextHelper.getCurrentSession(castContext)?.remoteMediaClient?.let { client ->
        if (!client.isPaused) {
            client.pause()
        }
    }

    /**
     * Same pattern as pauseRemote: no session means no call, and an already playing client is not
     * told to play again.
     */
    private fun playRemote() = CastContextHelper.getCurrentSession(castContext)?.remoteMediaClient?.let { client ->
        if (!client.isPlaying) {
            client.play()
        }
    }

    /**
     * Negative positions are clamped before conversion, so -3.0 seeks to 0.0 while 12.5 is passed
     * through toMillis unchanged; without a session or client nothing happens.
     */
    private fun seekRemote(position: Double) = CastContextHelper.getCurrentSession(castContext)
        ?.remoteMediaClient
        ?.seek(MediaSeekOptions.Builder().setPosition(position.coerceAtLeast(0.0).toMillis()).build())

    init {
        resetPlaybackSpeed()

        // Bound method references are used so that dispose can unregister the same handlers with
        // equal references.
        eventEmitter.on(PlayerEvent.CastStarted::class, ::handleCastStarted)
        castMessagingService.on(PrivateCastEvent.PlayerState::class, ::handlePlayerState)

        castContext.addCastStateListener(castStateListener)
    }

    /**
     * Both flag variants ignore the flag and fall through to the plain seek or timeShift.
     */
    override fun seekTo(time: Double, forceExactSeek: Boolean) = seek(time)

    override fun shiftTimeTo(time: Double, forceExactSeek: Boolean) = timeShift(time)

    /**
     * Reflects only the last receiver snapshot, not the store or the local source list.
     */
    override val isLive: Boolean get() = playerState.isLive

    /**
     * Reloads the current playlist with autoplay from position 0. ReplayMode.LastSource starts at
     * the last source and any other mode starts at index 0; for example, three sources with
     * LastSource give initialSourceIndex 2.
     */
    override fun replay() {
        val sources = sourceProvider.sources
        loadSources(
            remoteSourceLoader,
            sources,
            initialSourceIndex = if (configService.playlistOptions.replayMode == ReplayMode.LastSource) {
                sources.lastIndex
            } else {
                0
            },
            autoPlay = true,
            startPosition = 0.0,
        )
    }

    /**
     * Remote media client calls are posted to the main thread through mainHandler.
     */
    override fun pause() {
        ThreadingUtil.runOnMainThread(mainHandler) { pauseRemote() }
    }

    override fun play() {
        ThreadingUtil.runOnMainThread(mainHandler) { playRemote() }
    }

    override val droppedVideoFrames: Int get() = playerState.droppedFrames

    /**
     * Live streams ignore seeks. After playback has finished, the playlist is reloaded paused at
     * the last source at the requested position and the store is initialized again; in any other
     * state the receiver seeks within the current item.
     */
    override fun seek(position: Double) {
        if (isLive) {
            return
        }
        when (playbackState) {
            PlaybackState.Finished -> {
                val sources = sourceProvider.sources
                loadSources(
                    remoteSourceLoader,
                    sources,
                    sources.lastIndex,
                    false,
                    position,
                )
                store.initialize()
            }

            else -> ThreadingUtil.runOnMainThread(mainHandler) { seekRemote(position) }
        }
    }

    /**
     * Goes straight to the messaging service, without the live or Finished checks that seek
     * applies.
     */
    override fun timeShift(position: Double) {
        castMessagingService.timeShift(position)
    }

    /**
     * The target is matched by identity (===), so an equal but different PlaybackSource instance
     * is not found and only produces a warning. In Finished state the playlist is reloaded paused
     * at the matched index; otherwise the messaging service switches sources.
     */
    override fun seekToSource(to: PlaybackSource, position: Double) {
        when (playbackState) {
            PlaybackState.Finished -> {
                val sources = sourceProvider.sources
                val index = sources.indexOfFirst { it === to }
                if (index == -1) {
                    eventEmitter.emitWarning("cannot see to non existing source")
                } else {
                    loadSources(
                        remoteSourceLoader,
                        sources,
                        index,
                        false,
                        position,
                    )
                    store.initialize()
                }
            }

            else -> {
                castMessagingService.seekToSource(to, position)
            }
        }
    }

    /**
     * Seek mode has no effect when playing on a receiver.
     */
    override fun setSeekMode(mode: SeekMode) {
        // NOP
    }

    /**
     * Removes the three listeners added in init; after this, receiver messages no longer update
     * playerState or the store.
     */
    override fun dispose() {
        eventEmitter.off(::handleCastStarted)
        castContext.removeCastStateListener(castStateListener)
        castMessagingService.off(::handlePlayerState)

        resetPlaybackSpeed()
    }

    private fun handleCastStarted(event: PlayerEvent.CastStarted) {
        // A new cast session starts with the default playback speed
        resetPlaybackSpeed()
    }

    private fun handlePlayerState(event: PrivateCastEvent.PlayerState) {
        // Read before any dispatch, so the event checks below compare against the status the store
        // had before this message.
        val wasPlaying = playbackState.isActive
        val previousState = playerState
        playerState = event.playerState

        // An ended transition takes priority: it dispatches only Finished and returns, so play or
        // pause changes in the same message are not processed.
        if (playerState.hasEnded && !previousState.hasEnded) {
            store.dispatch(SetPlaybackStatusAction(PlaybackState.Finished))
            return
        }

        // Only a false-to-true change of isPlaying counts. For example, if the store was Paused,
        // the code dispatches Play, emits Play with the receiver's currentTime, then dispatches
        // Playing. If the store was already active, the event is skipped but both dispatches still
        // happen.
        if (playerState.isPlaying && !previousState.isPlaying) {
            store.dispatch(SetPlaybackStatusAction(PlaybackState.Play))
            if (!wasPlaying) {
                // Playback is started, therefore emit Play event
                eventEmitter.emit(PlayerEvent.Play(event.playerState.currentTime))
            }
            store.dispatch(SetPlaybackStatusAction(PlaybackState.Playing))
        } else if (playerState.isPaused && !previousState.isPaused) {
            // Entering paused always dispatches Paused, but Paused and CastPaused are emitted only
            // when the store was active beforehand, so a pause from an idle state stays silent.
            store.dispatch(SetPlaybackStatusAction(PlaybackState.Paused))
            if (wasPlaying) {
                // Playback is stopped, therefore emit Paused event
                eventEmitter.emit(PlayerEvent.Paused(event.playerState.currentTime))
                eventEmitter.emit(PlayerEvent.CastPaused())
            }
        }
    }

    /**
     * Loads a list of [sources] using the given [loader].
     *
     * @param loader The [SessionCache] to use when loading the sources.
     * @param sources The list of sources to load.
     * @param initialSourceIndex The index of the source to start playback with.
     * @param autoPlay Whether the player should automatically play after loading the sources or stay paused.
     * @param startPosition The position to start playback at.
     */
    private fun loadSources(
        loader: SessionCache,
        sources: List<PlaybackSource>,
        initialSourceIndex: Int,
        autoPlay: Boolean,
        startPosition: Double,
    ) {
        // Wraps the sources in a new PlaylistConfig and always passes the current playbackSpeed.
        loader.load(
            PlaylistConfig(sources),
            playbackSpeed,
            autoPlay,
            initialSourceIndex,
            startPosition,
            true,
        )
    }

    /**
     * Changes only the local value and sends nothing to the receiver; called from init, on
     * CastStarted and on dispose.
     */
    private fun resetPlaybackSpeed() {
        speed = 1f
    }
}
