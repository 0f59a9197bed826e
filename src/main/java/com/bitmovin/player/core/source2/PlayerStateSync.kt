/*
 * Mirrors ExoPlayer's play-when-ready, suppression and playback state into the StateStore and
 * emits the matching public events. On construction it registers a listener and then syncs the
 * current ExoPlayer state once. After that, each listener callback feeds into applyPlayWhenReady
 * and/or applyPlaybackState. Both helpers read the store's current status before dispatching, so
 * Play and Paused are emitted only on transitions and Ready only once per instance. All callbacks
 * are ignored after dispose and while the committed connection state is connected or connecting.
 */
package com.bitmovin.player.core.source2

import androidx.media3.common.Player
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.SuppressionReason
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore

/**
 * Subscribe to ExoPlayer for changes and update the player state.
 */
internal class PlayerStateSync(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val exoPlayer: ExoPlayerAdapter,
) : Disposable {
    /**
     * These getters read the store on every access, so a read after a dispatch sees the updated
     * value; callers capture wasActive before dispatching for that reason.
     */
    private val currentTime get() = store.playbackState.time.value
    private val playbackInfo get() = store.playbackState.playbackEvent.value
    private val playbackStatus get() = store.playbackState.state.value

    /**
     * Ensures `Ready` event is emitted only once.
     */
    private var readyEmitted = false

    private val listener = object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (disposed) return
            val _store = store
            if (_store.state.connectionState.value.isConnectedOrConnecting) return

            // User-requested changes skip the play/pause mapping here; only the playback state is
            // re-applied.
            if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
                applyPlayWhenReady(playWhenReady, exoPlayer.playbackState, exoPlayer.suppressionReason)
            }
            applyPlaybackState(exoPlayer.playbackState)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (disposed) return
            val _store = store
            if (_store.state.connectionState.value.isConnectedOrConnecting) return

            // Compares playbackInfo before and after, so reaching READY always records a Playback
            // info event when applying the state did not change the info itself.
            val previousInfo = playbackInfo
            applyPlaybackState(playbackState)
            if (playbackState == Player.STATE_READY && playbackInfo == previousInfo) {
                _store.dispatch(PlayerAction.SetPlaybackInfoAction(PlaybackEvent.Playback))
            }
        }

        override fun onPlaybackSuppressionReasonChanged(suppressionReason: Int) {
            if (disposed) return
            val _store = store
            if (_store.state.connectionState.value.isConnectedOrConnecting) return

            applyPlayWhenReady(exoPlayer.playWhenReady, exoPlayer.playbackState, suppressionReason)
        }
    }

    /**
     * Every listener callback checks this first, so callbacks arriving after dispose change
     * nothing.
     */
    private var disposed = false

    init {
        exoPlayer.addListener(listener)

        // Initial sync of the ExoPlayer state.
        applyPlayWhenReady(exoPlayer.playWhenReady, exoPlayer.playbackState, exoPlayer.suppressionReason)
        applyPlaybackState(exoPlayer.playbackState)
    }

    override fun dispose() {
        disposed = true
        exoPlayer.removeListener(listener)
    }

    private fun applyPlayWhenReady(
        playWhenReady: Boolean,
        playbackState: Int,
        suppressionReason: Int,
    ) {
        val wasActive = playbackStatus.isActive

        // Play needs both playWhenReady and no suppression. For example, playWhenReady true with a
        // transient audio focus loss takes the else branch and records the suppression reason
        // instead of Paused.
        if (playWhenReady && suppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_NONE) {
            store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))
            if (!wasActive) {
                eventEmitter.emit(PlayerEvent.Play(currentTime))
            }
            // Play is dispatched first and upgraded to Playing only when already READY; otherwise
            // applyPlaybackState promotes it once READY arrives.
            if (playbackState == Player.STATE_READY) {
                store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Playing))
            }
        } else {
            val status = when (suppressionReason) {
                Player.PLAYBACK_SUPPRESSION_REASON_NONE -> PlayerAction.SetPlaybackStatusAction(PlaybackState.Paused)
                Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS ->
                    PlayerAction.SetSuppressionReasonAction(SuppressionReason.TransientAudioFocusLoss)
                3 -> PlayerAction.SetSuppressionReasonAction(SuppressionReason.UnsuitableAudioRoute)
                else -> {
                    // Any unlisted suppression value emits a General warning and is stored as
                    // Unknown.
                    eventEmitter.emit(
                        PlayerEvent.Warning(
                            PlayerWarningCode.General,
                            "Unknown playback suppression reason detected",
                        )
                    )

                    PlayerAction.SetSuppressionReasonAction(SuppressionReason.Unknown)
                }
            }
            store.dispatch(status)

            // Paused is emitted only when leaving an active status, so repeated pauses emit
            // nothing.
            if (wasActive) {
                eventEmitter.emit(PlayerEvent.Paused(currentTime))
            }
        }
    }

    private fun applyPlaybackState(playbackState: Int) {
        val wasActive = playbackStatus.isActive

        // STATE_IDLE and any other value fall through with no dispatch.
        when (playbackState) {
            Player.STATE_ENDED -> {
                store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Finished))
            }
            Player.STATE_READY -> {
                if (!readyEmitted) {
                    readyEmitted = true
                    eventEmitter.emit(PlayerEvent.Ready())
                }

                if (wasActive) {
                    // If the player was active before, now it's playing.
                    store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Playing))
                }
            }
            Player.STATE_BUFFERING -> {
                // Buffering marks Stalled only from an active status and when
                // isInternal(playbackInfo) holds.
                if (PlaybackEventOrigins.isInternal(playbackInfo) && wasActive) {
                    store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Stalled))
                }
            }
        }
    }
}
