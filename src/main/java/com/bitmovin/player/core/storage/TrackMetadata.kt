package com.bitmovin.player.core.storage

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.events.SessionStore

/**
 * Reports one source's errors and warnings.
 */
internal interface TrackMetadata {
    fun report(errorCode: SourceErrorCode, error: Any?, message: String)

    fun addWarning(code: SourceWarningCode, message: String)
}

/**
 * Emits a source's errors and warnings as [SourceEvent.Error] and [SourceEvent.Warning] through the
 * source's [eventEmitter].
 */
internal class SourceErrorEventEmitter(private val eventEmitter: SessionStore) : TrackMetadata {
    override fun report(errorCode: SourceErrorCode, error: Any?, message: String) =
        eventEmitter.emit(SourceEvent.Error(errorCode, message, error))

    override fun addWarning(code: SourceWarningCode, message: String) =
        eventEmitter.emit(SourceEvent.Warning(code, message))
}
