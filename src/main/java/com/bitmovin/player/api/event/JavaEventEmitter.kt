package com.bitmovin.player.api.event

import kotlin.reflect.KClass

/**
 * Java-style subscription with [Class] and [EventListener], forwarded to the [EventEmitter] methods.
 * An [EventListener] is added and removed as its bound [EventListener.onEvent].
 */
@Suppress("UNCHECKED_CAST")
interface JavaEventEmitter {
    fun next(eventClass: Class<*>, eventListener: EventListener<*>) {
        emitter().next(eventClass.kotlin as KClass<Event>, (eventListener as EventListener<Event>)::onEvent)
    }

    fun on(eventClass: Class<*>, eventListener: EventListener<*>) {
        emitter().on(eventClass.kotlin as KClass<Event>, (eventListener as EventListener<Event>)::onEvent)
    }

    fun off(eventClass: Class<*>, eventListener: EventListener<*>) {
        emitter().off(eventClass.kotlin as KClass<Event>, (eventListener as EventListener<Event>)::onEvent)
    }

    fun off(eventListener: EventListener<*>) {
        emitter().off((eventListener as EventListener<Event>)::onEvent)
    }

    private fun emitter() = this as EventEmitter<Event>
}
