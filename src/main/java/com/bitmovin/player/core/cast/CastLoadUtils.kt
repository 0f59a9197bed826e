/*
 * Reports the outcome of loading a stream on the cast receiver as public player events, and wraps
 * the queue-load check for RemoteMediaClient. A load result becomes an Info event that carries its
 * status. A load failure becomes a RemotePlaybackFailed Warning listing the status and the
 * MediaError's reason, type and detailed code. loadMediaSuspend asks the dependency creator for a
 * request built from the client's media queue, passes it to the queue builder and returns the
 * builder's answer.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Status

object CastLoadUtils {
    fun emitLoadResult(
        eventEmitter: EventEmitter2,
        result: RemoteMediaClient.MediaChannelResult
    ) {
        emitLoadStatusInfo(eventEmitter, result)
    }
    /**
     * Private so that callers go through loadMediaSuspend. mediaQueue is read from the receiving
     * RemoteMediaClient.
     */
    private suspend fun RemoteMediaClient.loadMedia(queueBuilder: CastQueueBuilder, dependencyCreator: CastDependencyCreator, provider: ScopeProvider): Boolean {
        return queueBuilder.isQueueSynced(mediaQueue.createLoadRequest(dependencyCreator, provider))
    }

    fun emitLoadFailure(eventEmitter: EventEmitter2, error: MediaError, status: Status) {
        emitLoadFailureWarning(eventEmitter, error, status)
    }

    private fun emitLoadStatusInfo(eventEmitter: EventEmitter2, result: RemoteMediaClient.MediaChannelResult) {
        // The status is inserted through string interpolation, so the message shows whatever the
        // Status object's toString prints.
        val info = PlayerEvent.Info(
            "Loading the stream on the connected cast-compatible device resulted " +
                "in cast status ${result.status}. " +
                "See https://developers.google.com/android/reference/com/google/android/gms/cast/CastStatusCodes for details. "
        )
        eventEmitter.emit(info)
    }

    // Whether the receiver's queue already holds the playlist.
    internal suspend fun RemoteMediaClient.loadMediaSuspend(queueBuilder: CastQueueBuilder, dependencyCreator: CastDependencyCreator, provider: ScopeProvider): Boolean {
        return loadMedia(queueBuilder, dependencyCreator, provider)
    }

    /**
     * The queue object itself, as the receiver, is handed to the creator along with the scope
     * provider.
     */
    private fun MediaQueue.createLoadRequest(dependencyCreator: CastDependencyCreator, provider: ScopeProvider): MediaQueueRequest {
        return dependencyCreator.createCastQueue(this, provider)
    }

    private fun emitLoadFailureWarning(eventEmitter: EventEmitter2, error: MediaError, status: Status) {
        // trimIndent removes the common leading indentation, so the message lines start at column
        // zero while the blank line before the reference sentence is kept.
        val warning = PlayerEvent.Warning(
            PlayerWarningCode.RemotePlaybackFailed,
            """
        A media error occurred when loading the stream on the connected cast-compatible device:
        Cast Status: $status
        Reason: ${error.reason}
        Type: ${error.type}
        Detailed error code: ${error.detailedErrorCode}

        See https://developers.google.com/android/reference/com/google/android/gms/cast/MediaError for details.
        """.trimIndent()
        )
        eventEmitter.emit(warning)
    }

}
