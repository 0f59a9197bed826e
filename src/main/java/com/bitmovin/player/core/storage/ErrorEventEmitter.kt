/*
 * Turns deficiency codes into error events with a resolved message and forwards error and warning
 * events to the shared event emitter. emitErrorCode builds the event from the code, the resolved
 * text and the caller's data, then passes it to emitError, so every error path ends in the same
 * single emit call.
 */
package com.bitmovin.player.core.storage

import android.content.Context
import com.bitmovin.player.api.deficiency.DeficiencyCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

/**
 * Emits player error and warning events.
 *
 * Responsibilities:
 * - [emitErrorCode] — build an error event with a resolved message and emit it
 * - [emitError] — emit typed error events
 * - [emitWarning] — emit typed warning events
 */
internal class ErrorEventEmitter(
    private val context: Context,
    private val eventEmitter: EventEmitter2,
) : PlayerDeficiencyService {
    fun emitErrorCode(errorCode: PlayerErrorCode, data: Any?, vararg replacements: String) {
        PlayerEvent.Error(
            errorCode,
            resolveMessage(context, errorCode, *replacements),
            data,
        ).let { emitError(it) }
    }

    fun emitError(errorEvent: PlayerEvent.Error) {
        eventEmitter.emit(errorEvent)
    }

    fun emitWarning(warningEvent: PlayerEvent.Warning) {
        eventEmitter.emit(warningEvent)
    }

    override fun report(errorCode: PlayerErrorCode, error: Any?, message: String) =
        emitError(PlayerEvent.Error(errorCode, message, error))

    override fun emit(event: PlayerEvent.Warning) = emitWarning(event)

    /**
     * Passes the replacement strings through unchanged as varargs to DeficiencyMessageResolver,
     * which produces the final text for the code.
     */
    private fun resolveMessage(context: Context, code: DeficiencyCode, vararg args: String): String =
        DeficiencyMessageResolver.resolve(context, code, *args)
}
