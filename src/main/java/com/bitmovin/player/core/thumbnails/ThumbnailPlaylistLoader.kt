/*
 * Loads each image playlist listed for a thumbnail source and turns it into timed thumbnails at
 * that playlist's resolution. loadThumbnails resolves each playlist URI against the base directory
 * and fetches it through fetchPlaylist. It then parses each body with parsePlaylist on the default
 * dispatcher. A failed fetch or parse is recorded as a warning on the TrackMetadata service, and
 * that playlist is dropped. The result keeps the listed order of the playlists that succeeded.
 */
package com.bitmovin.player.core.thumbnails

import android.net.Uri
import androidx.media3.common.util.ParsableByteArray
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.util.Resolution
import androidx.core.net.toUri
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.thumbnail.MediaPlaylist
import com.bitmovin.player.core.thumbnail.ThumbnailLoader
import com.bitmovin.player.core.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.core.thumbnail.ThumbnailSource.ThumbnailStreamInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class ThumbnailPlaylistLoader(
    private val scopeProvider: ScopeProvider,
    private val loader: ThumbnailLoader,
    private val deficiencyService: TrackMetadata,
    private val hlsManifestParser: HlsManifestParser,
) {
    suspend fun loadThumbnails(imagePlaylist: MediaPlaylist.ImageMediaPlaylist): List<ThumbnailStreamInfo> {
        return withContext(scopeProvider.dispatchers.main) {
            // Relative playlist URIs are resolved against the directory of the base URI, not
            // against the base URI itself.
            val baseDirectory = imagePlaylist.baseUri.toUri().getDirectory()
            val playlists = imagePlaylist.playlists.map {
                fetchPlaylist(it.uri.toUri().toAbsolute(baseDirectory))
            }.awaitAll()
            // A null body means the fetch failed and was already reported, so mapNotNull drops
            // that playlist.
            val streams = playlists.zip(imagePlaylist.playlists).mapNotNull { (response, playlist) ->
                response?.let { data ->
                    val playlistDir = playlist.uri.toUri().getDirectory()
                    // This absolute playlist directory is the uri passed to each segment's
                    // toThumbnails.
                    val playlistUri = playlistDir.toAbsolute(baseDirectory)
                    val result = parsePlaylist(
                        playlistUri,
                        playlist.resolution,
                        data,
                    )
                    when (result) {
                        is ThumbnailResult.Failure -> {
                            // A parse failure only adds a warning, so the other playlists still
                            // yield thumbnails.
                            deficiencyService.addWarning(result.warning.code, result.warning.message)
                            null
                        }

                        is ThumbnailResult.Success -> {
                            ThumbnailStreamInfo(
                                result.thumbnails,
                                playlist.resolution,
                            )
                        }
                    }
                }
            }
            streams
        }
    }

    private suspend fun fetchPlaylist(uri: Uri): Deferred<ByteArray?> {
        return withContext(scopeProvider.dispatchers.main) {
            async {
                // A loader failure is reported as a warning and turned into null, so an
                // unreachable playlist is skipped without throwing.
                when (val response = loader.load(uri.toString())) {
                    is ThumbnailLoaderResult.Success -> {
                        response.data
                    }

                    is ThumbnailLoaderResult.Failure -> {
                        deficiencyService.addWarning(response.warning.code, response.warning.message)
                        null
                    }
                }
            }
        }
    }

    @Suppress("CyclomaticComplexMethod", "ReturnCount")
    private suspend fun parsePlaylist(
        uri: Uri,
        resolution: Resolution,
        playlist: ByteArray,
    ): ThumbnailResult {
        return withContext(scopeProvider.dispatchers.default) {
            val parsableByteArray = ParsableByteArray().apply {
                reset(playlist)
            }
            // The first line, after leading whitespace, must start with #EXTM3U. An empty body
            // also fails here, because readLine returns null.
            val line = parsableByteArray.readLine()?.trimStart()
            if (line == null || !line.startsWith("#EXTM3U")) {
                return@withContext ThumbnailResult.Failure(
                    SourceEvent.Warning(
                        SourceWarningCode.UnsupportedCodecOrFormat,
                        "Missing playlist header.",
                    ),
                )
            }
            // nextTimeMs sums segment durations to give each segment its start. For example,
            // durations 2.0, 3.0 and 4.0 give starts 0.0, 2.0 and 5.0.
            var endTag = false
            var nextTimeMs: Double = 0.0
            // Tags seen before a URI line fill pendingSegment. The URI line turns it into a
            // MediaSegment and starts a fresh one, so each tag applies only to the next segment.
            var pendingSegment = PendingSegment()
            val mediaSegments = ArrayList<MediaSegment>()
            while (!endTag) {
                val nLine = parsableByteArray.readLine() ?: break
                val currentLine = nLine.trim()
                when {
                    currentLine.isBlank() -> continue

                    currentLine.startsWith("#EXT-X-PLAYLIST-TYPE") -> {
                        // Any type that parsePlaylistType does not map to VOD rejects the whole
                        // playlist, including segments already collected.
                        val playlistType = parsePlaylistType(currentLine)
                        // 1 stands for the VOD playlist type
                        if (playlistType != 1) {
                            return@withContext ThumbnailResult.Failure(
                                SourceEvent.Warning(
                                    SourceWarningCode.UnsupportedCodecOrFormat,
                                    "Only VOD playlist type is supported.",
                                ),
                            )
                        }
                    }

                    currentLine.startsWith("#EXT-X-GAP") -> {
                        pendingSegment.isGap = true
                    }

                    currentLine.startsWith("#EXTINF") -> {
                        pendingSegment.duration = parseExtInfDuration(currentLine)
                    }

                    currentLine.startsWith("#EXT-X-TILES") -> {
                        pendingSegment.tiles = hlsManifestParser.parseTiles(currentLine)
                    }

                    // Any line that is not a tag is a segment URI. If no EXTINF came before it,
                    // the segment keeps the default duration of a new PendingSegment.
                    !currentLine.startsWith("#") -> {
                        mediaSegments += MediaSegment(
                            nextTimeMs,
                            duration = pendingSegment.duration,
                            tiles = pendingSegment.tiles,
                            segmentUri = currentLine,
                            pendingSegment.isGap,
                        )
                        nextTimeMs += pendingSegment.duration
                        pendingSegment = PendingSegment()
                    }

                    // Unknown tags match no branch and are ignored. The loop stops at
                    // EXT-X-ENDLIST or when the data runs out.
                    currentLine.startsWith("#EXT-X-ENDLIST") -> {
                        endTag = true
                    }
                }
            }

            // Thumbnails from all segments are joined in playlist order.
            val thumbnails = buildList {
                mediaSegments.forEach { segment ->
                    addAll(segment.toThumbnails(resolution, uri))
                }
            }
            return@withContext ThumbnailResult.Success(thumbnails)
        }
    }
}
