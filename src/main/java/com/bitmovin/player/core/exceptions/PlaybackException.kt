/*
 * Runtime exceptions that carry a ready-built event for a failure, so whoever catches one can emit
 * its event directly. The sealed parent makes a when over both kinds exhaustive.
 */
package com.bitmovin.player.core.exceptions

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent

/**
 * Internal exception types for typed playback errors.
 *
 * These exceptions carry the error event to be emitted for the failure.
 */
sealed class PlaybackException : RuntimeException() {
    class PlayerErrorException(
        val errorEvent: PlayerEvent.Error,
    ) : PlaybackException()

    /**
     * Also carries the id of the source the error belongs to.
     */
    class SourceErrorException(
        val sourceId: String,
        val errorEvent: SourceEvent.Error,
    ) : PlaybackException()
}
