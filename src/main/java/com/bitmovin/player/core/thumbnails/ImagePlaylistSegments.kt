package com.bitmovin.player.core.thumbnails

import android.net.Uri
import androidx.core.net.toUri
import androidx.media3.common.util.UriUtil
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.util.Resolution

/**
 * The tiling of the images of an image playlist (#EXT-X-TILES): [columns] x [rows] tiles of
 * [resolution], each showing [duration] seconds (null: the segment's duration shared by the tiles).
 */
internal data class Tiles(val resolution: Resolution, val columns: Int, val rows: Int, val duration: Double?)

/**
 * What the tags before a segment's URI tell of it.
 */
internal class PendingSegment(var duration: Double = 0.0, var tiles: Tiles? = null, var isGap: Boolean = false)

/**
 * An image of an image playlist, shown from [start] for [duration] seconds.
 */
internal data class MediaSegment(
    val start: Double,
    val duration: Double,
    val tiles: Tiles?,
    val segmentUri: String,
    val isGap: Boolean,
) {
    /**
     * The thumbnails of the image's tiles, row by row; a whole image of [resolution] without tiles.
     * The image's URI is resolved against the playlist's directory [uri].
     */
    fun toThumbnails(resolution: Resolution, uri: Uri): List<Thumbnail> {
        if (isGap) return emptyList()
        val imageUri = segmentUri.toUri().toAbsolute(uri)
        val tiles = tiles ?: Tiles(resolution, 1, 1, duration)
        val count = tiles.columns * tiles.rows
        val tileDuration = tiles.duration ?: (duration / count)
        return (0 until count).map { index ->
            Thumbnail(
                start = start + index * tileDuration,
                end = start + (index + 1) * tileDuration,
                x = index % tiles.columns * tiles.resolution.width,
                y = index / tiles.columns * tiles.resolution.height,
                width = tiles.resolution.width,
                height = tiles.resolution.height,
                uri = imageUri,
                text = segmentUri,
            )
        }
    }
}

/**
 * The URI up to and with the last slash of its path.
 */
internal fun Uri.getDirectory(): Uri = toString().substringBefore('?').substringBeforeLast('/').plus("/").toUri()

/**
 * This URI resolved against [base].
 */
internal fun Uri.toAbsolute(base: Uri): Uri = UriUtil.resolve(base.toString(), toString()).toUri()

/**
 * The playlist type of an #EXT-X-PLAYLIST-TYPE line as media3 numbers it (VOD 1, EVENT 2, else 0).
 */
internal fun parsePlaylistType(line: String): Int = when (line.extractTagValue()) {
    "VOD" -> HlsMediaPlaylist.PLAYLIST_TYPE_VOD
    "EVENT" -> HlsMediaPlaylist.PLAYLIST_TYPE_EVENT
    else -> HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN
}

/**
 * The duration (seconds) of an #EXTINF line, such as "#EXTINF:10.0," or "#EXTINF:10,title".
 */
internal fun parseExtInfDuration(line: String): Double = line.extractTagValue().substringBefore(',').trim().toDouble()

/**
 * The tiling of an #EXT-X-TILES line, such as "#EXT-X-TILES:RESOLUTION=416x234,LAYOUT=9x7,DURATION=2.002".
 */
internal fun HlsManifestParser.parseTiles(line: String): Tiles {
    val attributes = parseAttributes(line.extractTagValue())
    val layout = attributes.getValue("LAYOUT").parseResolution()
    return Tiles(
        attributes.getValue("RESOLUTION").parseResolution(),
        layout.width,
        layout.height,
        attributes["DURATION"]?.toDouble(),
    )
}
