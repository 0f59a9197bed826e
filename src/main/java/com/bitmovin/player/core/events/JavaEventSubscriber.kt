/*
 * Adds the extra calls that EventEmitterBase implements to the player emitter contracts:
 * registration at the front of the order, one-shot registration, and event filters.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.core.internal.InternalEventEmitter
import kotlin.reflect.KClass

/**
 * Java interop for event emitters.
 */
internal interface JavaEventSubscriber : InternalEventEmitter, JavaEventEmitter {
    fun observe(eventClass: KClass<out Event>, action: (Event) -> Unit)
    fun subscribeFirst(eventClass: KClass<out Event>, action: (Event) -> Unit)
    fun addFilter(predicate: (Event) -> Boolean)
    fun removeFilter(predicate: (Event) -> Boolean)
}
