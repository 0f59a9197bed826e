/*
 * Emitter interface plus two helpers that wrap a message in a PlayerEvent.Warning with the General
 * code and emit it.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.internal.InternalEventEmitter

/**
 * An event emitter: [emit] calls the actions subscribed to the event's type.
 */
interface EventEmitter2 : InternalEventEmitter {
    fun emit(event: Event)
}

internal fun EventEmitter2.emitWarning(message: String) {
    emit(PlayerEvent.Warning(PlayerWarningCode.General, message))
}

/**
 * This sends the same General warning as emitWarning; only the message tells them apart.
 */
internal fun EventEmitter2.emitNotSupported(message: String) {
    emit(PlayerEvent.Warning(PlayerWarningCode.General, message))
}
