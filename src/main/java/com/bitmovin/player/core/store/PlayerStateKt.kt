/*
 * Extensions on PlayerStore that cast its values for writing, dispatch several actions in turn and
 * choose which volume currently applies.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.connection.VolumeState

internal fun <T> StateValue<T>.toPlayerState(): MutableStateValue<T> = castToPlayerState()

private fun <T> StateValue<T>.castToPlayerState(): MutableStateValue<T> = this as MutableStateValue<T>

/**
 * Actions run in argument order, which matters because the thresholds are clamped against the
 * forward level in force when they are applied.
 */
internal fun PlayerStore.dispatchAll(vararg actions: PlayerAction2) {
    dispatchEach(actions)
}

private fun PlayerStore.dispatchEach(actions: Array<out PlayerAction2>) {
    actions.forEach { dispatch(it) }
}

/**
 * The remote volume is used only while the state is Connected; every other connection state falls
 * back to the local volume.
 */
internal fun PlayerStore.selectActiveVolume(): VolumeState {
    return if (connectionState.value == ConnectionState.Connected) {
        remoteVolume
    } else {
        localVolume
    }.value
}
