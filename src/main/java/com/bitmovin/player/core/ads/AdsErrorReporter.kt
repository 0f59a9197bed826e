/*
 * Emits a player error with the general error code and the given message on the emitter passed in.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

internal object AdsErrorReporter {
    fun report(eventEmitter: EventEmitter2, message: String) {
        eventEmitter.emit(PlayerEvent.Error(PlayerErrorCode.General, message))
    }
}
