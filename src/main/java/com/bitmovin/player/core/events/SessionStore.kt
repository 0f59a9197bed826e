package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.internal.InternalEventEmitter

/**
 * The event emitter of one source.
 */
interface SessionStore : InternalEventEmitter {
    fun emit(event: SourceEvent)
}
