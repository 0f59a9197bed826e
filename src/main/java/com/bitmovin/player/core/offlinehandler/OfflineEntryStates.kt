package com.bitmovin.player.core.offlinehandler

import androidx.media3.common.Format
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.offline.Download
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.core.offlineoptions.OfflineContentSettings
import com.bitmovin.player.core.offlineoptions.TrackOfflineOptions
import com.bitmovin.player.core.offlineoptions.VideoOfflineOptionEntry

/**
 * The option state of a download state, as kept in the track-state file.
 */
internal fun Int.toEntryState(): OfflineOptionEntryState = when (this) {
    Download.STATE_QUEUED, Download.STATE_DOWNLOADING, Download.STATE_RESTARTING -> OfflineOptionEntryState.Downloading
    Download.STATE_COMPLETED -> OfflineOptionEntryState.Downloaded
    Download.STATE_STOPPED -> OfflineOptionEntryState.Suspended
    Download.STATE_FAILED -> OfflineOptionEntryState.Failed
    Download.STATE_REMOVING -> OfflineOptionEntryState.Deleting
    else -> OfflineOptionEntryState.NotDownloaded
}

/**
 * The state after a download changed to [downloadState]; a stopped download that was complete stays downloaded.
 */
internal fun OfflineOptionEntryState.toEntryState(downloadState: Int): OfflineOptionEntryState =
    if (downloadState == Download.STATE_STOPPED && this == OfflineOptionEntryState.Downloaded) this
    else downloadState.toEntryState()

/** The options of content without tracks to choose from (progressive content): one entry for the whole content. */
internal fun OfflineOptionEntryState.toContentOptions(trackSelectionSettings: OfflineContentSettings?): OfflineContentOptions =
    TrackOfflineOptions(
        videoEntries = listOf(
            VideoOfflineOptionEntry(null, Format.NO_VALUE, null, null, null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE.toFloat(), StreamKey(0, 0, 0), this),
        ),
        audioEntries = emptyList(),
        textEntries = emptyList(),
        trackSelectionSettings = trackSelectionSettings,
    )

/** The action chosen for the one entry of progressive content. */
internal val OfflineContentOptions.progressiveEntryAction: OfflineOptionEntryAction?
    get() = videoOptions.firstOrNull()?.action
