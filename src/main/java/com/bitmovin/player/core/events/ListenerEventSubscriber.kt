/*
 * Lets callers register CastEventHandler objects by turning each into a bound onEvent reference
 * and passing it to the observer methods of an implementation. unsubscribe relies on bound
 * references to the same listener comparing equal.
 */
package com.bitmovin.player.core.events

import kotlin.reflect.KClass

internal interface ListenerEventSubscriber {
    fun dispatch(event: CastEvent)

    fun subscribe(eventListener: CastEventHandler<CastEvent>) {
        addObserver(eventListener::onEvent)
    }

    @Suppress("UNCHECKED_CAST")
    fun subscribe(eventClass: Class<out CastEvent>, eventListener: CastEventHandler<*>) {
        subscribeTo(eventClass.kotlin, (eventListener as CastEventHandler<CastEvent>)::onEvent)
    }

    @Suppress("UNCHECKED_CAST")
    fun unsubscribe(eventListener: CastEventHandler<*>) {
        removeObserver((eventListener as CastEventHandler<CastEvent>)::onEvent)
    }

    fun subscribeTo(eventClass: KClass<out CastEvent>, action: (CastEvent) -> Unit)
    fun addObserver(action: (CastEvent) -> Unit)
    fun removeObserver(action: (CastEvent) -> Unit)
}
