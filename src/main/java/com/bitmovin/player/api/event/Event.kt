package com.bitmovin.player.api.event

/**
 * Base of all events. The emitter stamps [timestamp] when it dispatches the event.
 */
interface Event {
    var timestamp: Long
}
