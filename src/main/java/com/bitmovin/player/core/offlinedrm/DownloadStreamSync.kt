/*
 * Keeps the per-content track state file in step with downloads, posting every read-modify-write
 * of that file onto the given handler so file access runs on that handler's thread. A download
 * request's stream keys become manifest-specific keys chosen by its mime type, or a single
 * progressive or thumbnail key. removeDownload drops entries with those keys from the loaded list,
 * while addDownload replaces or updates entries with ones carrying the download's state; both
 * then save the whole list back. An IOException while loading or saving is printed and not
 * rethrown.
 */
package com.bitmovin.player.core.offlinedrm

import android.os.Handler
import androidx.media3.common.C
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.offline.Download
import com.bitmovin.player.core.download2.Persistable
import com.bitmovin.player.core.download2.ProgressiveKey
import com.bitmovin.player.core.download2.ThumbnailKey
import com.bitmovin.player.core.download2.TrackEntry
import com.bitmovin.player.core.download2.TrackStateFile
import com.bitmovin.player.core.offline.OfflineDownloaderFactory
import com.bitmovin.player.core.offline.trackStateFile
import com.bitmovin.player.core.streamkey.DashStreamKey
import com.bitmovin.player.core.streamkey.HlsStreamKey
import com.bitmovin.player.core.streamkey.SmoothStreamKey
import com.bitmovin.player.core.util2.ManifestType
import com.bitmovin.player.offline.OfflineContent
import java.io.IOException

internal class DownloadStreamSync(private val ioHandler: Handler) {
    companion object {
        /**
         * These extensions copy a media3 StreamKey's indices into the player's own key types; only
         * the DASH key keeps periodIndex, while HLS and Smooth keys use group and stream index
         * alone.
         */
        fun StreamKey.toDashKey() = DashStreamKey(periodIndex, groupIndex, streamIndex, trackType())
        fun StreamKey.toHlsKey() = HlsStreamKey(groupIndex, streamIndex, trackType())
        fun StreamKey.toSmoothKey() = SmoothStreamKey(groupIndex, streamIndex, trackType())

        // media3's StreamKey carries no track index; entries without one are read back with C.INDEX_UNSET too.
        private fun StreamKey.trackType() = C.INDEX_UNSET
    }

    /**
     * Returns at once; the file work runs later on the handler, and posted work runs in the order
     * it was posted, so calls for the same content apply in call order.
     */
    fun removeDownload(offlineContent: OfflineContent, download: Download) {
        ioHandler.post {
            val trackState = TrackStateFile(offlineContent.trackStateFile())
            val downloadTrackStates = createTrackKeys(download)

            try {
                // Remove the tracks of this download
                val currentTracks = trackState.readTracks(*OfflineDownloaderFactory.factories).toMutableList()
                // An unrecognised mime type yields no keys, and then every entry is cleared, so
                // the saved file becomes empty. Example: a DASH request with keys for group 0
                // stream 1 and group 1 stream 0 removes only the entries whose key is in that
                // two-key list.
                if (downloadTrackStates.isEmpty()) {
                    currentTracks.clear()
                } else {
                    currentTracks.removeAll { it.key in downloadTrackStates }
                }

                // The whole remaining list is written back; the spread turns it into the vararg
                // that save takes.
                trackState.write(*currentTracks.toTypedArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun addDownload(offlineContent: OfflineContent, download: Download) {
        ioHandler.post {
            val trackState = TrackStateFile(offlineContent.trackStateFile())
            val tracks = createDownloadTracks(download)

            try {
                // Merge tracks
                var currentTracks = trackState.readTracks(*OfflineDownloaderFactory.factories).toMutableList()
                // With no keys no entries are added; instead every existing entry takes the
                // download's state, so all tracks of the content are marked at once.
                if (tracks.isEmpty()) {
                    currentTracks.forEach { it.state = download.state }
                } else {
                    currentTracks = mergeTracks(currentTracks, tracks)
                }

                trackState.write(*currentTracks.toTypedArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Picks the key type by exact match of the request's mime type; MP4 and WebVTT map to one key
     * however many stream keys the request holds, and any other type yields an empty list, which
     * callers treat as meaning the whole content.
     */
    private fun createTrackKeys(download: Download): List<Persistable> {
        val mediaType = download.request.mimeType

        return when (mediaType) {
            ManifestType.Dash.mimeType -> {
                download.request.streamKeys.map { it.toDashKey() }
            }
            ManifestType.Hls.mimeType -> {
                download.request.streamKeys.map { it.toHlsKey() }
            }
            ManifestType.SmoothStreaming.mimeType -> {
                download.request.streamKeys.map { it.toSmoothKey() }
            }
            ManifestType.VideoMimeType.Mp4.mimeType -> {
                listOf(ProgressiveKey())
            }
            ManifestType.TextManifestType.WebVtt.mimeType -> {
                listOf(ThumbnailKey())
            }
            else -> {
                emptyList()
            }
        }
    }

    /**
     * Every entry built from one download shares that download's current state.
     */
    private fun createDownloadTracks(download: Download): List<TrackEntry> {
        val trackKeys = createTrackKeys(download)
        return trackKeys.map { key -> TrackEntry(key, download.state) }
    }

    /**
     * Mutates and returns the list passed in. Entries whose key equals a new entry's key are
     * dropped first, then the new entries are appended, so each such key appears once with the new
     * state and other entries keep their place. Example: [A:queued, B:done] merged with [B:failed]
     * gives [A:queued, B:failed].
     */
    private fun mergeTracks(currentTracks: MutableList<TrackEntry>, newTracks: List<TrackEntry>): MutableList<TrackEntry> {
        // Remove tracks that are replaced by the tracks to be merged
        currentTracks.removeAll { current -> newTracks.any { it.key == current.key } }

        // Merge tracks
        currentTracks.addAll(newTracks)
        return currentTracks
    }
}
