/*
 * Checks that PlaylistDateRangeParser turns the EXT-X-DATERANGE tags of a parsed HLS media
 * playlist into DateRangeMetadata, and that one range breaking a rule turns the whole result into
 * a PlaylistParseError with that rule's message. Each test writes a playlist text through
 * playlist(), parses it with the media3 HlsPlaylistParser and hands the resulting HlsMediaPlaylist
 * to a parser built from DefaultDateRangeTagParser and EndOnNextDurationResolver.
 */
package com.bitmovin.player.core.transform

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.core.hls.HlsManifestParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistDateRangeParserTest {
    private val parser = PlaylistDateRangeParser(DefaultDateRangeTagParser(HlsManifestParser()), EndOnNextDurationResolver())

    private fun playlist(vararg tags: String): HlsMediaPlaylist {
        // The program date time anchors every START-DATE; the tags sit between the header and the
        // single 4 s segment, and ENDLIST makes the playlist a finished one.
        val text = (listOf("#EXTM3U", "#EXT-X-TARGETDURATION:4", "#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:00Z") +
            tags + listOf("#EXTINF:4.0,", "s0.ts", "#EXT-X-ENDLIST")).joinToString("\n")
        return HlsPlaylistParser().parse(Uri.parse("http://127.0.0.1/a.m3u8"), text.byteInputStream()) as HlsMediaPlaylist
    }

    @Test
    fun `date ranges of a playlist are parsed, END-ON-NEXT ending at the next range of its class`() {
        val result = parser.parse(
            playlist(
                "#EXT-X-DATERANGE:ID=\"a\",CLASS=\"ad\",START-DATE=\"2024-01-01T00:00:10Z\",END-ON-NEXT=YES",
                "#EXT-X-DATERANGE:ID=\"b\",START-DATE=\"2024-01-01T00:00:12Z\",END-DATE=\"2024-01-01T00:00:15Z\",X-COM-K=\"v,w\"",
                "#EXT-X-DATERANGE:ID=\"c\",CLASS=\"ad\",START-DATE=\"2024-01-01T00:00:25Z\",DURATION=5.5",
            ),
        )

        // Epoch seconds of the playlist's program date time, so each expected start is this plus
        // the offset in its START-DATE.
        val start = 1704067200.0
        // Range a has END-ON-NEXT and class ad, and the next range of that class is c at +25 s, so
        // its duration is 25 - 10 = 15. Range b has no class and lasts 15 - 12 = 3 s, and its X-
        // attribute keeps the comma inside the quotes. Range c takes DURATION=5.5 as given.
        assertEquals(
            PlaylistParseResult.PlaylistParseSuccess(
                listOf(
                    DateRangeMetadata("a", "ad", start + 10, 15.0, null, true, emptyMap()),
                    DateRangeMetadata("b", null, start + 12, 3.0, null, false, mapOf("X-COM-K" to "v,w")),
                    DateRangeMetadata("c", "ad", start + 25, 5.5, null, false, emptyMap()),
                ),
            ),
            result,
        )
    }

    @Test
    fun `a range breaking a rule fails the playlist with that rule`() {
        // Each case maps one tag's attributes to the exact error message the parser is expected to
        // return.
        val cases = mapOf(
            "ID=\"a\",START-DATE=\"2024-01-01T00:00:10Z\",END-DATE=\"2024-01-01T00:00:05Z\"" to
                "\"END-DATE\" must be greater or equal to \"START-DATE\".",
            "ID=\"a\",START-DATE=\"soon\"" to "Invalid \"START-DATE\": soon.",
            "ID=\"a\",START-DATE=\"2024-01-01T00:00:10Z\",END-ON-NEXT=YES" to "\"END-ON-NEXT\" attribute without \"CLASS\" attribute.",
            "START-DATE=\"2024-01-01T00:00:10Z\"" to "Missing required attribute \"ID\".",
        )
        // Each case is parsed as a playlist of its own, so exactly one rule is broken per parse.
        cases.forEach { (attributes, message) ->
            assertEquals(PlaylistParseResult.PlaylistParseError(message), parser.parse(playlist("#EXT-X-DATERANGE:$attributes")))
        }
    }
}
