package com.bitmovin.player.core.transform

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Parses the date ranges of an HLS media playlist.
 */
internal interface DateRangeMetadataParser {
    fun parse(mediaPlaylist: HlsMediaPlaylist): PlaylistParseResult
}

internal sealed class PlaylistParseResult {
    data class PlaylistParseSuccess(val metadata: List<DateRangeMetadata>) : PlaylistParseResult()
    data class PlaylistParseError(val message: String) : PlaylistParseResult()
}

/**
 * Picks the #EXT-X-DATERANGE lines out of the tags that media3 keeps of a playlist.
 */
internal object DateRangeTagExtractor {
    fun extract(mediaPlaylist: HlsMediaPlaylist): List<String> =
        mediaPlaylist.tags.filter { it.startsWith("#EXT-X-DATERANGE") }
}
