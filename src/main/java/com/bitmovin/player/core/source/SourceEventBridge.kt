/*
 * Turns each closed, tracked HTTP load into a SourceEvent.DownloadFinished that is emitted on the
 * session store.
 */
package com.bitmovin.player.core.source

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.network.HttpLoadRecord
import com.bitmovin.player.core.network.TrackingHttpDataSource

/**
 * The data source handed to the listener is ignored, and only the load record feeds the event.
 */
internal fun createDownloadListener(eventEmitter: SessionStore): TrackingHttpDataSource.CloseListener =
    TrackingHttpDataSource.CloseListener { _, loadRecord ->
        emitDownloadFinished(eventEmitter, loadRecord)
    }

private fun emitDownloadFinished(eventEmitter: SessionStore, loadRecord: HttpLoadRecord) {
    with(loadRecord) {
        // A redirect location equal to the requested url is reported as null, so only real
        // redirects appear; the duration is converted from milliseconds to seconds.
        eventEmitter.emit(
            SourceEvent.DownloadFinished(
                requestType,
                url,
                lastRedirectLocation.takeIf { it != url },
                TimeUtils.toSeconds(durationMs),
                responseCode,
                bytesTransferred,
                isActive,
            ),
        )
    }
}
