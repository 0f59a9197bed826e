package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event

/**
 * The player's event emitter: events reach the actions subscribed to their type on the emitting thread.
 */
internal class PlayerEventEmitter(mainHandler: Handler) : EventEmitterBase(mainHandler), EventEmitter2 {
    override fun emit(event: Event) {
        dispatchToSubscribers(event)
    }
}
