/*
 * Cast-event emitter built on an anonymous EventEmitterBase that also serves its listener
 * subscriptions. The methods on and off cast typed actions to the CastEvent action type the base
 * stores, and emit hands events to the base's dispatch.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import kotlin.reflect.KClass

/**
 * Emitter of the [CastEvent]s: [emit] calls the actions subscribed to the event's type.
 */
@Suppress("UNCHECKED_CAST")
internal class CastEventEmitter private constructor(
    private val emitter: EventEmitterBase,
) : ListenerEventSubscriber by emitter {
    constructor(mainHandler: Handler) : this(object : EventEmitterBase(mainHandler) {})

    fun emit(event: CastEvent) = emitter.dispatch(event)

    fun <E : CastEvent> on(eventClass: KClass<E>, action: (E) -> Unit) =
        emitter.subscribeTo(eventClass, action as (CastEvent) -> Unit)

    fun <E : CastEvent> off(action: (E) -> Unit) = emitter.removeObserver(action as (CastEvent) -> Unit)
}
