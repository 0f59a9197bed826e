package com.bitmovin.player.core.events

import kotlin.reflect.KClass

internal interface ListenerEventSubscriber {
    fun dispatch(event: CastEvent)

    fun subscribe(eventListener: CastEventHandler) {
        addObserver(eventListener::onEvent)
    }

    fun subscribe(eventClass: Class<out CastEvent>, eventListener: CastEventHandler) {
        subscribeTo(eventClass.kotlin, eventListener::onEvent)
    }

    fun subscribeTo(eventClass: KClass<out CastEvent>, action: (CastEvent) -> Unit)
    fun addObserver(action: (CastEvent) -> Unit)
}
