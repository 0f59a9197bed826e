/*
 * Reacts to each playback state in the store by driving the local or cast playback service and
 * emitting the matching player events. The state flow is collected on a main scope started in
 * init. Each update first syncs the time translator, then dispatches on the new state, then
 * records that state. Handlers can therefore compare against the previous state. The active
 * service is chosen again on every call from the connection state, and dispose cancels the scope.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class PlaybackStateHandler(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val localPlaybackService: PlaybackService,
    private val castPlaybackService: PlaybackService?,
    private val playbackTimeTranslator: PlaybackTimeTranslator,
) : Disposable {
    private val scope = scopeProvider.createMainScope()

    private fun isCasting(): Boolean = store.state.connectionState.value.isConnectedOrConnecting

    /**
     * Evaluated on each access. While connected or connecting, the cast service must be non-null,
     * otherwise the !! throws.
     */
    private val activeService: PlaybackService
        get() = if (isCasting()) castPlaybackService!! else localPlaybackService

    // The last playback state that was processed
    private var playbackState: PlaybackState? = store.playbackState.state.value

    private fun handleFinished() {
        activeService.pause()
        eventEmitter.emit(PlayerEvent.PlaybackFinished())

        if (isCasting()) {
            eventEmitter.emit(PlayerEvent.CastPlaybackFinished())
        }
    }

    private fun handlePaused() {
        // A stall that ends in a pause still reports StallEnded.
        if (playbackState == PlaybackState.Stalled) {
            eventEmitter.emit(PlayerEvent.StallEnded())
        }
        // No pause while a seek is still in flight.
        if (store.playbackState.playbackEvent.value !is PlaybackEvent.Seek) {
            activeService.pause()
        }
    }

    private fun handlePlay() {
        activeService.play()
    }

    /**
     * Set by handleStalled to record whether the stall interrupted Playing. If it did, returning
     * to Playing does not repeat the Playing event.
     */
    private var wasPlaying = false

    private fun handlePlaying() {
        activeService.play()

        when (playbackState) {
            PlaybackState.Stalled -> {
                eventEmitter.emit(PlayerEvent.StallEnded())

                // Playing → Stalled → Playing emits only StallEnded. Play → Stalled → Playing
                // emits StallEnded, then Playing.
                if (!wasPlaying) {
                    eventEmitter.emit(PlayerEvent.Playing(currentTime))

                    if (isCasting()) {
                        eventEmitter.emit(PlayerEvent.CastPlaying())
                    }
                }
            }

            else -> {
                eventEmitter.emit(PlayerEvent.Playing(currentTime))

                if (isCasting()) {
                    eventEmitter.emit(PlayerEvent.CastPlaying())
                }
            }
        }
    }

    private fun handleStalled() {
        wasPlaying = playbackState == PlaybackState.Playing
        eventEmitter.emit(PlayerEvent.StallStarted())
    }

    private val currentTime: Double
        get() = store.playbackState.time.value

    private fun processPlaybackUpdate(state: PlaybackState) {
        // Runs on every update, including states that fall through to the else branch.
        playbackTimeTranslator.syncTime()

        when (state) {
            PlaybackState.Paused -> handlePaused()
            PlaybackState.Play -> handlePlay()
            PlaybackState.Stalled -> handleStalled()
            PlaybackState.Playing -> handlePlaying()
            PlaybackState.Finished -> handleFinished()
            else -> Unit
        }

        // Stored after handling so the handlers above still see the previous state.
        playbackState = state
    }

    init {
        playbackState = store.playbackState.state.value
        store.playbackState.state.stateFlow()
            .onEach(::processPlaybackUpdate)
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }
}
