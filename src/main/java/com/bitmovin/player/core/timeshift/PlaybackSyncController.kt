/*
 * Keeps the store's playback time matched to the time source for the current connection state. A
 * collector on the connection state flow switches between two polling loops that push a time every
 * 25 ms: the local provider is read while disconnected and the remote provider while connected.
 * syncTime pushes one value on demand, and dispose cancels the shared scope.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.store.PlayerAction.PlaybackTimeAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.connection.ConnectionState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PlaybackSyncController(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    localPlaybackTimeProvider: TimeProvider,
    private val remoteTimeProvider: TimeProvider?,
) : PlaybackTimeTranslator {

    /**
     * Owns the state collector and both polling jobs, so cancelling it stops all of them at once.
     */
    private val scope = scopeProvider.createMainScope()

    private var localJob: Job? = null
    private var remoteJob: Job? = null
    private val localTimeProvider = localPlaybackTimeProvider

    init {
        scope.launch {
            store.state.connectionState.stateFlow().collect {
                when (it) {
                    ConnectionState.Connected -> {
                        localJob?.cancel()
                        // While connected, remoteTimeProvider must be non-null, because this loop
                        // and syncTime dereference it with !!.
                        remoteJob = scope.launch { pollRemoteTime() }
                    }

                    ConnectionState.Disconnected -> {
                        remoteJob?.cancel()
                        localJob?.cancel()
                        localJob = scope.launch { pollLocalTime() }
                    }

                    else -> Unit
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Registers one time immediately instead of waiting for the next poll tick; states other than
     * Connected and Disconnected register nothing.
     */
    override fun syncTime() {
        when (store.state.connectionState.value) {
            ConnectionState.Connected -> {
                store.dispatch(PlaybackTimeAction(remoteTimeProvider!!.currentTime))
            }

            ConnectionState.Disconnected -> {
                store.dispatch(PlaybackTimeAction(localTimeProvider.currentTime))
            }

            else -> Unit
        }
    }

    // Pushes the current time to the store every 25 ms while the coroutine is active
    private suspend fun pollLocalTime() {
        while (coroutineContext.isActive) {
            store.dispatch(PlaybackTimeAction(localTimeProvider.currentTime))
            delay(25L)
        }
    }

    /**
     * Runs until remoteJob is cancelled on disconnect or the scope is cancelled by dispose.
     */
    private suspend fun pollRemoteTime() {
        while (coroutineContext.isActive) {
            store.dispatch(PlaybackTimeAction(remoteTimeProvider!!.currentTime))
            delay(25L)
        }
    }

}
