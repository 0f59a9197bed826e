package com.bitmovin.player.core.events

/**
 * Base of the events exchanged with a cast receiver. The emitter stamps [timestamp] on dispatch.
 */
abstract class CastEvent {
    var timestamp: Long = 0
}

interface CastEventHandler<E> {
    fun onEvent(event: E)
}
