package com.bitmovin.player.core.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.factory.SourceController
import com.bitmovin.player.core.source2.CastPlayer
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.source2.PlayerControl
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.event.PrivateCastEvent

/**
 * Coordinates playback state between the local player and the Cast session.
 *
 * Responsibilities:
 * - Resume local playback when casting stops (CastStopping).
 * - Position the local player at the current remote playback time (CastStopping).
 * - Set up the remote player with the source and playback config (CastStarted).
 * - Pause local playback while waiting for the cast session to connect (CastWaitingForDevice).
 */
internal class CastPlaybackCoordinator(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val sourceProvider: SourceProvider,
    private val playlist: SourceController,
    private val localPlaybackService: PlaybackService,
    private val localPlayer: PlayerControl,
    private val remoteSourceLoader: SessionCache,
    private val remotePlayer: CastPlayer,
    private val castEventEmitter: CastEventEmitter,
) {
    private var wasPlayingBeforeCast = false
    private var hasPlayed = false

    init {
        eventEmitter.on(PlayerEvent.Playing::class, ::handlePlaying)
        eventEmitter.on(PlayerEvent.CastStarted::class, ::handleCastStarted)
        eventEmitter.on(PlayerEvent.CastWaitingForDevice::class, ::handleCastWaitingForDevice)
        castEventEmitter.on(PrivateCastEvent.CastStopping::class, ::handleCastStopping)
    }

    fun release() {
        eventEmitter.off(::handlePlaying)
        eventEmitter.off(::handleCastStarted)
        eventEmitter.off(::handleCastWaitingForDevice)
        castEventEmitter.off(::handleCastStopping)
    }

    private fun handleCastStopping(event: PrivateCastEvent.CastStopping) {
        // Resume local playback if the playback state is active and not paused
        if (store.playbackState.state.value.isActive && store.playbackState.state.value != PlaybackState.Paused) {
            localPlaybackService.play()
        }

        // Position local player at the remote playback time
        val currentSource = sourceProvider.activeSourceOrNull
        if (currentSource == null) {
            if (remotePlayer.isLive) {
                localPlayer.timeShift(remotePlayer.timeShift)
            } else {
                localPlayer.seek(remotePlayer.currentTime)
            }
        } else {
            if (remotePlayer.isLive) {
                localPlayer.timeShift(remotePlayer.timeShift)
            } else {
                playlist.seek(currentSource, remotePlayer.currentTime)
            }
        }
    }

    private fun handleCastStarted(event: PlayerEvent.CastStarted) {
        val currentSource = sourceProvider.activeSourceOrNull
        val playlist = PlaylistConfig(sourceProvider.sources)
        val playbackSpeed = localPlayer.playbackSpeed
        val shouldPlay = wasPlayingBeforeCast
        val currentTime = if (hasPlayed) {
            localPlayer.currentTime
        } else {
            currentSource?.config?.options?.startOffset
        }

        // The receiver starts at the source that plays locally.
        val startIndex = sourceProvider.sources.indexOfFirst { it == currentSource }.coerceAtLeast(0)
        remoteSourceLoader.load(playlist, playbackSpeed, shouldPlay, initialSourceIndex = startIndex, startPosition = currentTime)
    }

    private fun handleCastWaitingForDevice(event: PlayerEvent.CastWaitingForDevice) {
        wasPlayingBeforeCast = localPlayer.isPlaying
        localPlaybackService.pause()
    }

    private fun handlePlaying(event: PlayerEvent.Playing) {
        hasPlayed = true
    }
}
