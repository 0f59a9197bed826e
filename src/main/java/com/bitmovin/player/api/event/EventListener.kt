package com.bitmovin.player.api.event

/**
 * Listener for events of type [E], used by the Java-style subscription methods.
 */
interface EventListener<E : Event> {
    fun onEvent(event: E)
}
