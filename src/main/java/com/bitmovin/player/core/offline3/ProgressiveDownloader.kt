/*
 * Handles offline download of a single progressive MP4 source plus its WebVTT text entries on top
 * of the shared offline handler. Stored track states and download callbacks keep a private
 * entryState for the MP4 file, while text downloads go through the base class's state handling.
 * getOptions exposes that state, and the chosen options come back through getDownloadRequests and
 * getDeleteKeys, which append the one MP4 request or key to the base class's lists.
 */
package com.bitmovin.player.core.offline3

import android.content.Context
import androidx.media3.common.StreamKey
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.core.download2.TrackEntry
import com.bitmovin.player.core.offline.serialize
import com.bitmovin.player.core.offline2.DownloadHelperFactory
import com.bitmovin.player.core.offlinehandler.BaseOfflineHandler
import com.bitmovin.player.core.offlinehandler.progressiveEntryAction
import com.bitmovin.player.core.offlinehandler.toContentOptions
import com.bitmovin.player.core.offlinehandler.toEntryState
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.core.util2.ManifestType.TextManifestType
import com.bitmovin.player.core.util2.ManifestType.VideoMimeType
import com.bitmovin.player.offline.OfflineContent

internal class ProgressiveDownloader(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    warningCallback: WarningCallback,
) : BaseOfflineHandler(
    offlineContent = offlineContent,
    userAgent = userAgent,
    context = context,
    downloadType = VideoMimeType.Mp4.mimeType,
    warningCallback = warningCallback,
) {
    /**
     * Download state of the single MP4 file, kept apart from the base class's per-track states and
     * reported through getOptions.
     */
    private var entryState: OfflineOptionEntryState = OfflineOptionEntryState.NotDownloaded

    override fun onTrackStatesLoaded(trackStates: Array<TrackEntry>) {
        for (trackEntry in trackStates.filterNotNull()) {
            // Entries that applyTrackState does not accept are taken as the MP4 file's entry, so
            // their stored state sets entryState; with several such entries, the last one wins.
            if (!applyTrackState(trackEntry)) {
                entryState = trackEntry.state.toEntryState()
            }
        }
    }

    override fun onDownloadChanged2(download: Download) {
        super.onDownloadChanged2(download)

        // Only MP4 and WebVTT requests are handled; any other mime type ends the call without
        // notifying.
        val hasChanged = when {
            download.request.mimeType == VideoMimeType.Mp4.mimeType -> {
                val oldEntryState = entryState
                // The next state depends on both the current entryState and the download's status,
                // so the same callback can yield different results depending on what was stored
                // before.
                val newEntryState = oldEntryState.toEntryState(download.state)

                entryState = newEntryState

                // Reports a change when the entry state changed.
                newEntryState != oldEntryState
            }

            download.request.mimeType == TextManifestType.WebVtt.mimeType -> {
                applyDownloadState(download)
            }

            else -> return
        }

        // Completed downloads are not reported here; a changed MP4 or text state for any other
        // download status triggers notifyStopped.
        if (hasChanged && download.state != Download.STATE_COMPLETED) {
            notifyStopped()
        }
    }

    override fun onDownloadRemoved2(download: Download) {
        super.onDownloadRemoved2(download)

        // Removing the MP4 download resets entryState to NotDownloaded, while removing a text
        // download resets the base offline state.
        when {
            download.request.mimeType == VideoMimeType.Mp4.mimeType -> {
                entryState = OfflineOptionEntryState.NotDownloaded
            }

            download.request.mimeType == TextManifestType.WebVtt.mimeType -> {
                resetOfflineState()
            }
        }
    }

    override fun createDownloadHelper(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper =
        DownloadHelperFactory.create(uri, getDownloadType(), context)

    override fun getOptions(): OfflineContentOptions {
        // Options can only be built once track states are loaded; calling earlier throws.
        if (!isLoaded()) {
            throw IllegalStateException("DownloadHandler not prepared")
        }

        return entryState.toContentOptions(getThumbnailTrackState())
    }

    override fun getDeleteKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val onProgressDeleteKeys = super.getDeleteKeys(offlineContentOptions).toMutableList()

        // Without a progressive action the base keys are returned unchanged; with Delete, the MP4
        // key built from StreamKey(0, 0, 0) is appended, the same id the download request uses.
        return when (offlineContentOptions.progressiveEntryAction ?: return onProgressDeleteKeys) {
            OfflineOptionEntryAction.Delete -> {
                onProgressDeleteKeys.add(getStreamKeyString(StreamKey(0, 0, 0)))
                onProgressDeleteKeys
            }

            else -> onProgressDeleteKeys
        }
    }

    override fun getDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val onProgressDownloadRequests = super.getDownloadRequests(offlineContentOptions).toMutableList()
        val serializedOfflineContent = offlineContent.serialize()

        // Only the Download action adds a request; its MP4 mime type is what onDownloadChanged2
        // and onDownloadRemoved2 use to route later callbacks, and the serialized content travels
        // as its data.
        return when (offlineContentOptions.progressiveEntryAction ?: return onProgressDownloadRequests) {
            OfflineOptionEntryAction.Download -> {
                val downloadRequest = DownloadRequest.Builder(
                    getStreamKeyString(StreamKey(0, 0, 0)),
                    uri,
                )
                    .setMimeType(VideoMimeType.Mp4.mimeType)
                    .setData(serializedOfflineContent)
                    .build()

                onProgressDownloadRequests.add(downloadRequest)
                onProgressDownloadRequests
            }

            else -> onProgressDownloadRequests
        }
    }

    override fun prepareDownload() {
        entryState = OfflineOptionEntryState.NotDownloaded
    }
}
