package com.bitmovin.player.core.offlinehandler

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.StreamKey
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.offline.DownloadHelper
import com.bitmovin.player.core.download2.TrackEntry
import com.bitmovin.player.core.streamkey.PersistableStreamKey
import com.bitmovin.player.offline.OfflineContent

/** The id of a download of [offlineContent]. */
internal fun buildDownloadKey(value: String, offlineContent: OfflineContent): String = "${offlineContent.contentID}:$value"

internal fun StreamKey.toKeyString(): String = "$periodIndex.$groupIndex.$streamIndex"

internal fun Format.getTrackType(): Int =
    MimeTypes.getTrackType(sampleMimeType).takeIf { it != C.TRACK_TYPE_UNKNOWN } ?: MimeTypes.getTrackType(containerMimeType)

/** Entries of the thumbnail and of progressive content are not tracks of the manifest. */
internal fun TrackEntry.isIgnored(): Boolean = key !is PersistableStreamKey

/**
 * The stream key of a track of a DASH manifest: the indices of the adaptation set and representation that hold its
 * format. Null for other manifests.
 */
internal fun DownloadHelper.findStreamKey(periodIndex: Int, trackGroup: TrackGroup, formatIndex: Int): StreamKey? {
    val manifest = manifest as? DashManifest ?: return null
    val formatId = trackGroup.getFormat(formatIndex).id
    manifest.getPeriod(periodIndex).adaptationSets.forEachIndexed { groupIndex, adaptationSet ->
        adaptationSet.representations.forEachIndexed { streamIndex, representation ->
            if (representation.format.id == formatId) return StreamKey(periodIndex, groupIndex, streamIndex)
        }
    }
    return null
}
