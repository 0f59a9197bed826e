/*
 * Keeps a PlayerState snapshot of remote cast playback in step with the RemoteMediaClient of the
 * current session, and republishes it as PrivateCastEvent.PlayerState on castEventEmitter. On
 * construction it subscribes to the public CastStarted and CastStopped events, and on the main
 * thread it registers a progress listener and a status callback with the client. CastStarted
 * registers them again on whichever client is current, and CastStopped resets the state and the
 * playlist aggregator. A status callback first feeds the playlist aggregator, then emits the
 * available audio and subtitle tracks, then emits the merged state; a progress tick refreshes only
 * the current time. Every write to playerState happens under playerStateLock, and the disposed
 * flag turns later callbacks into no-ops.
 */
package com.bitmovin.player.core.cast

import android.os.Handler

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.ListenerEventSubscriber
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * A class that handles requesting and emitting updates from the cast player.
 *
 * @param castContext the current cast context
 * @property playlistStateAggregator a class that maintains the state of a playlist
 * @property castEventEmitter the event emitter for cast updates
 * @property publicEventEmitter the event emitter for public player events
 */
internal class CastController(
    private val castContext: CastContext,
    private val playlistStateAggregator: PlaylistStateAggregator,
    private val castEventEmitter: CastEventEmitter,
    private val publicEventEmitter: EventEmitter2,
    private val mainHandler: Handler
) : Disposable, ListenerEventSubscriber by castEventEmitter {

    /**
     * Set only by dispose. It is checked first in the status callbacks, in progress handling and
     * in attachListeners, so SDK callbacks that arrive afterwards change no state and emit
     * nothing.
     */
    private var disposed = false

    /**
     * A public field for the state of the cast context. This represents the state of the player
     * running in the background. This state is updated based on messages.
     */
    var playerState: PlayerState = PlayerState()
        private set
    /**
     * Guards each read-modify-write of playerState, so updates from the listeners,
     * updateRemoteState and resetPlayerState don't overwrite one another's results.
     */
    private val playerStateLock = Any()

    private val progressListener = RemoteMediaClient.ProgressListener { progressMs, durationMs ->
        onMediaProgress(progressMs, durationMs)
    }

    private val mediaCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            if (disposed) {
                return
            }

            // The aggregator is updated even when no client exists, since it receives the possibly
            // null client before the null check below returns.
            val client = CastContextHelper.getRemoteMediaClient(castContext)
            playlistStateAggregator.update(client)

            client ?: return
            val audioTracks = CastStateMapper.getAvailableAudioTracks(client)
            castEventEmitter.emit(PrivateCastEvent.GetAvailableAudio(audioTracks.toTypedArray()))
            val subtitleTracks = CastStateMapper.getAvailableSubtitleTracks(client)
            castEventEmitter.emit(PrivateCastEvent.GetAvailableSubtitles(subtitleTracks.toTypedArray()))
            // Selected tracks are resolved against the lists just fetched, so the state refers to
            // the same tracks that were emitted. A null selection keeps the previously stored
            // track (see buildPlayerState).
            updatePlayerState(
                remoteMediaClient = client,
                subtitleTrack = client.mediaStatus.selectedSubtitleTrack(subtitleTracks),
                audioTrack = client.mediaStatus.selectedAudioTrack(audioTracks)
            )

            // Emitted last, so listeners receive the track lists before the state that refers to
            // them.
            castEventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
        }

        override fun onQueueStatusUpdated() {
            if (disposed) return
            playlistStateAggregator.update(CastContextHelper.getRemoteMediaClient(castContext))
        }

        // Media errors are forwarded as public RemotePlaybackFailed warnings via CastStateMapper.
        override fun onMediaError(error: MediaError) {
            CastStateMapper.emitMediaError(publicEventEmitter, error)
        }
    }

    /**
     * Kept as fields so that dispose unsubscribes exactly the function instances that init
     * registered.
     */
    private val castStartedListener: (event: PlayerEvent.CastStarted) -> Unit = this::onCastStarted
    private val castStoppedListener: (event: PlayerEvent.CastStopped) -> Unit = this::onCastStopped

    init {
        publicEventEmitter.on(PlayerEvent.CastStarted::class, castStartedListener)
        publicEventEmitter.on(PlayerEvent.CastStopped::class, castStoppedListener)
        // Registration is posted to mainHandler. If no session exists yet, nothing is registered
        // until CastStarted reaches attachListeners.
        ThreadingUtil.runOnMainThread(mainHandler) { addListeners() }
    }

    /**
     * Called on CastStopped. The state and the playlist aggregator are reset under one lock, so no
     * update can slip in between the two resets.
     */
    internal fun resetPlayerState() {
        synchronized(playerStateLock) {
            playerState = PlayerState()
            playlistStateAggregator.reset()
        }
    }

    private fun onCastStarted(event: PlayerEvent.CastStarted) {
        attachListeners(event)
    }

    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        handleCastStopped(event)
    }

    private fun onMediaProgress(progressMs: Long, durationMs: Long) {
        // Skips the update when disposed or when no client exists. Only currentTime is passed, so
        // the tracks keep their stored values.
        castContext.takeUnless { disposed }?.let(CastContextHelper::getRemoteMediaClient)?.let {
            updatePlayerState(
                remoteMediaClient = it,
                currentTime = TimeUtils.toSeconds(progressMs)
            )

            castEventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
        }
    }

    private fun addListeners() {
        // If there is no current session, both calls are skipped.
        val client = castContext.sessionManager.currentCastSession?.remoteMediaClient
        client?.addProgressListener(progressListener, 500)
        client?.registerCallback(mediaCallback)
    }

    /**
     * Runs on the main thread after dispose. It only unregisters from the client of the session
     * that is current at that moment.
     */
    private fun removeListeners() {
        val client = castContext.sessionManager.currentCastSession?.remoteMediaClient
        client?.removeProgressListener(progressListener)
        client?.unregisterCallback(mediaCallback)
    }

    /**
     * Null arguments fall back inside CastStateMapper: a null track keeps the stored one, and a
     * null currentTime lets the media status position be used.
     */
    fun updatePlayerState(
        remoteMediaClient: RemoteMediaClient,
        currentTime: Double? = null,
        subtitleTrack: SubtitleTrack? = null,
        audioTrack: AudioTrack? = null
    ) {
        synchronized(playerStateLock) {
            playerState = CastStateMapper.updatePlayerState(
                playerState = playerState,
                mediaStatus = remoteMediaClient.mediaStatus,
                subtitleTrack = subtitleTrack,
                audioTrack = audioTrack,
                currentTime = currentTime
            )
        }
    }

    // Applies what the receiver reports on the custom channel and passes the new state on.
    fun updateRemoteState(update: (PlayerState) -> PlayerState) {
        // The update function runs while the lock is held, so its result replaces the state
        // without racing the other writers.
        synchronized(playerStateLock) {
            playerState = update(playerState)
        }
        castEventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
    }

    private fun attachListeners(event: PlayerEvent.CastStarted) {
        if (disposed) return

        val client = CastContextHelper.getRemoteMediaClient(castContext)
        // Removing before adding prevents a client that was already registered in init from
        // receiving the listener and callback twice.
        if (client != null) {
            client.removeProgressListener(progressListener)
            client.unregisterCallback(mediaCallback)

            client.addProgressListener(progressListener, 500)
            client.registerCallback(mediaCallback)

            // Seeds the playlist aggregator immediately, instead of waiting for the first status
            // callback.
            playlistStateAggregator.update(client)
        } else {
            val warning = PlayerEvent.Warning(PlayerWarningCode.General, "Could not attach listeners to remote media client.")
            publicEventEmitter.emit(warning)
        }
    }

    private fun handleCastStopped(event: PlayerEvent.CastStopped) {
        resetPlayerState()
    }

    override fun dispose() {
        // Set first, so callbacks that run before the posted removal return early.
        disposed = true
        publicEventEmitter.off(castStartedListener)
        publicEventEmitter.off(castStoppedListener)
        ThreadingUtil.runOnMainThread(mainHandler) { removeListeners() }
    }
}
