package com.bitmovin.player.api.event

import kotlin.reflect.KClass

/**
 * Subscription to events of type [T] and its subtypes.
 */
interface EventEmitter<T : Event> {
    fun <E : T> on(eventClass: KClass<E>, action: (E) -> Unit)

    fun <E : T> off(eventClass: KClass<E>, action: (E) -> Unit)

    fun <E : T> off(action: (E) -> Unit)

    /**
     * Like [on], but the action is removed after the first event.
     */
    fun <E : T> next(eventClass: KClass<E>, action: (E) -> Unit)
}

inline fun <reified E : Event> EventEmitter<in E>.on(noinline action: (E) -> Unit) = on(E::class, action)
