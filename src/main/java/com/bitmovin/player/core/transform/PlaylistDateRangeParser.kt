/*
 * Turns the DATERANGE tags of an HLS media playlist into metadata. Tags are extracted, each goes
 * to the injected tag parser, and the collected list then passes through the injected list
 * transformer for duration resolution. The first failure, either tags without program date time or
 * one bad tag, ends parsing with an error and no partial results.
 */
package com.bitmovin.player.core.transform

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Extracts all DATERANGE tags from the playlist and parses them into DateRangeMetadata.
 * When the playlist contains DATERANGE tags but no PDT tag, it will return an error.
 * On parsing failure, it returns an error result which contains an error message.
 *
 * @param dateRangeTagParser The parser used to parse the DATERANGE tags.
 * @param dateRangeDurationResolver The resolver used to resolve the duration of the metadata entries,
 * in particular the END-ON-NEXT attribute, via [ListTransformer].
 */
internal class PlaylistDateRangeParser(
    private val dateRangeTagParser: DateRangeTagParser,
    private val dateRangeDurationResolver: ListTransformer<DateRangeMetadata>
) : DateRangeMetadataParser {
    override fun parse(mediaPlaylist: HlsMediaPlaylist): PlaylistParseResult {
        val tags = DateRangeTagExtractor.extract(mediaPlaylist)
        // A playlist with no tags passes this check and yields a success with an empty list, even
        // without program date time.
        if (tags.isNotEmpty() && !mediaPlaylist.hasProgramDateTime) {
            return PlaylistParseResult.PlaylistParseError(
                "Date range metadata without \"EXT-X-PROGRAM-DATE-TIME\" is not supported."
            )
        }

        val result = mutableListOf<DateRangeMetadata>()
        tags.forEach { tag ->
            when (val tagParseResult = dateRangeTagParser.parse(tag)) {
                is TagParseResult.TagParseSuccess -> {
                    result.add(tagParseResult.metadata)
                }

                is TagParseResult.TagParseError -> {
                    // This non-local return leaves the forEach lambda and exits parse itself, so
                    // one bad tag discards every tag parsed before it.
                    return PlaylistParseResult.PlaylistParseError(tagParseResult.message)
                }
            }
        }

        // The transformer gets the whole list at once because END-ON-NEXT durations depend on
        // entries that come later.
        return PlaylistParseResult.PlaylistParseSuccess(dateRangeDurationResolver.transform(result))
    }
}
