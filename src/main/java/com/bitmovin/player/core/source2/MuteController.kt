/*
 * Applies the store's local volume state to the ExoPlayer adapter on a main-thread scope. It emits
 * Muted or Unmuted only when the muted flag changes between consecutive states. Collection starts
 * in init, and dispose stops it by cancelling the scope.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.connection.VolumeState
import com.bitmovin.player.core.store.PlayerStateStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Observes the mute/unmute facility and executes the actions set by the user.
 */
internal class MuteController(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore,
    private val eventEmitter: EventEmitter2,
    private val exoPlayer: ExoPlayerAdapter
): Disposable {
    // this controller runs on the main thread
    private val scope: CoroutineScope = scopeProvider.createMainScope()

    /**
     * Holds the previous state and stays null until the first value arrives, so the first applied
     * value never emits an event.
     */
    private var lastVolume: VolumeState? = null

    init {
        store.state.localVolume
            .stateFlow()
            .onEach(::applyVolume)
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun applyVolume(volume: VolumeState) {
        if (volume.muted) {
            exoPlayer.setVolume(0f)
            // Repeated muted states set volume 0 again but emit nothing, because the previous
            // state was already muted.
            if (lastVolume != null && lastVolume!!.muted.not()) {
                // last time was not muted
                eventEmitter.emit(PlayerEvent.Muted())
            }
        } else {
            // Volume is treated as a percentage, so 50 becomes 0.5f. The volume is reapplied even
            // when it is unchanged.
            exoPlayer.setVolume(volume.volume / 100f)
            if (lastVolume != null && lastVolume!!.muted) {
                // last time was muted
                eventEmitter.emit(PlayerEvent.Unmuted())
            }
        }

        // update last mute state
        lastVolume = volume

    }
}
