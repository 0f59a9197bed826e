/*
 * Watches the player's playback state on a main-thread coroutine scope. When the main content
 * reaches PlaybackState.Finished, it tells every registered AdsCallback to discard. Collection starts
 * as soon as the object is constructed and stops only on dispose. Callbacks can be added or
 * removed at any time in between.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdsCallback
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.StateStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ImaMainContentObserver(
    val store: StateStore,
    private val scopeProvider: ScopeProvider,
    private val playerConfig: PlayerConfig,
) : Disposable {
    /**
     * This must stay declared above the init block: Kotlin runs property initializers and init
     * blocks in order, and the launch below needs the scope to exist.
     */
    private val scope = scopeProvider.createMainScope()
    /**
     * Add and remove replace this immutable set rather than changing it, so the discard loop
     * always iterates a snapshot. Adding the same callback twice keeps a single entry.
     */
    private var callbacks = emptySet<AdsCallback>()

    init {
        scope.launch {
            store.playbackState.state.stateFlow().collect(::processPlaybackUpdate)
        }
    }

    private fun processPlaybackUpdate(playback: PlaybackState) {
        when (playback) {
            PlaybackState.Finished -> notifyCallbacksOnFinish()
            else -> Unit
        }
    }

    private fun notifyCallbacksOnFinish() {
        // While casting, callbacks are only notified when ads are to be discarded
        if (store.state.connectionState.value.isConnectedOrConnecting && !playerConfig.tweaksConfig.discardAdsWhileCasting) {
            return
        }

        for (callback in callbacks) {
            callback.discard()
        }
    }

    fun addCallback(callback: AdsCallback) {
        callbacks += callback
    }

    fun removeCallback(callback: AdsCallback) {
        callbacks -= callback
    }

    override fun dispose() {
        scope.cancel()
    }
}
