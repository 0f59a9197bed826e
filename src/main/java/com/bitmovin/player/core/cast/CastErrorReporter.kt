/*
 * Turns a failed cast status code into a remote-playback-failed warning on the player's event
 * emitter.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2
import com.google.android.gms.cast.CastStatusCodes

internal object CastErrorReporter {
    fun reportError(eventEmitter: EventEmitter2, errorCode: Int) {
        // The message gives the code's name from CastStatusCodes, followed by the raw number in
        // parentheses.
        eventEmitter.emit(
            PlayerEvent.Warning(
                PlayerWarningCode.RemotePlaybackFailed,
                "The cast session failed with cast status ${CastStatusCodes.getStatusCodeString(errorCode)} ($errorCode).",
            ),
        )
    }
}
