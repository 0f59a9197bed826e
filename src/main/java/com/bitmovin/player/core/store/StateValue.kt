package com.bitmovin.player.core.store

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * A value of the store: its current [value] and the [stateFlow] of its values.
 */
interface StateValue<T> {
    val value: T

    fun stateFlow(): StateFlow<T>
}

/**
 * A store value that the store itself changes.
 */
interface MutableStateValue<T> : StateValue<T> {
    fun update(function: (T) -> T)
}

class SourceValue<T>(initialValue: T) : MutableStateValue<T> {
    private val flow = MutableStateFlow(initialValue)

    override val value: T
        get() = flow.value

    override fun stateFlow(): StateFlow<T> = flow.asStateFlow()

    override fun update(function: (T) -> T) {
        flow.update(function)
    }
}
