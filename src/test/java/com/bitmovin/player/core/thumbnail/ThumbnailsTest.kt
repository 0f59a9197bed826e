/*
 * Exercises two thumbnail sources without a player: WebvttThumbnailParser's cues wrapped in a
 * WebVttTrack and looked up by time, and DashThumbnailExtractor reading a tiled image adaptation
 * set from a parsed MPD. Each test checks one worked lookup plus a boundary or a miss, and
 * compares the exact Thumbnail fields.
 */
package com.bitmovin.player.core.thumbnail

import android.net.Uri
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.extractor.text.webvtt.WebvttParser
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.thumbnail2.DashThumbnailExtractor
import com.bitmovin.player.core.thumbnail2.ThumbnailResult
import com.bitmovin.player.core.thumbnail3.WebvttThumbnailParser
import com.bitmovin.player.core.util.Resolution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThumbnailsTest {
    @Test
    fun `a WebVTT thumbnail track gives the sprite tile of a time`() {
        val vtt = """
            WEBVTT

            00:00:00.000 --> 00:00:05.000
            sprite.jpg#xywh=0,0,160,90

            00:00:05.000 --> 00:00:10.000
            sprite.jpg#xywh=160,0,160,90

            00:00:10.000 --> 00:00:15.000
            http://127.0.0.1/other.jpg
        """.trimIndent()
        // Relative cue text resolves against the track URL; the third cue, an absolute URL without
        // #xywh, keeps its own address.
        val thumbnails = WebvttThumbnailParser(WebvttParser()).parseThumbnails(vtt.toByteArray(), "http://127.0.0.1/t/thumbs.vtt")
        val track = ThumbnailTrack2.WebVttTrack(thumbnails)

        assertEquals(
            Thumbnail(5.0, 10.0, 160, 0, 160, 90, Uri.parse("http://127.0.0.1/t/sprite.jpg"), "sprite.jpg#xywh=160,0,160,90"),
            track.getThumbnailAt(7.5),
        )
        assertEquals(Uri.parse("http://127.0.0.1/other.jpg"), track.getThumbnailAt(12.0)?.uri)
        // At 5.0, where the first two cues meet, the earlier cue (0–5 s) is returned.
        assertEquals(0.0, track.getThumbnailAt(5.0)?.start)
        // 20 s is past the last cue's end at 15 s.
        assertNull(track.getThumbnailAt(20.0))
    }

    @Test
    fun `a DASH image adaptation set gives the tile of a time`() {
        // ${'$'} puts a literal dollar sign into the raw string, giving the template
        // tile_$Number$.jpg; with no timescale each image segment lasts 10 s and holds a 2x2 grid
        // over 640x360.
        val mpd = """
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT20S" minBufferTime="PT2S">
              <Period id="0" start="PT0S">
                <AdaptationSet contentType="image" mimeType="image/jpeg">
                  <SegmentTemplate media="tile_${'$'}Number${'$'}.jpg" duration="10" startNumber="1"/>
                  <Representation id="t" bandwidth="1000" width="640" height="360">
                    <EssentialProperty schemeIdUri="http://dashif.org/guidelines/thumbnail_tile" value="2x2"/>
                  </Representation>
                </AdaptationSet>
              </Period>
            </MPD>
        """.trimIndent()
        val manifest = DashManifestParser().parse(Uri.parse("http://127.0.0.1/d/a.mpd"), mpd.byteInputStream())
        val extractor = DashThumbnailExtractor(ThumbnailFactory())

        // 13 s is in segment 2 (10–20 s), so the file is tile_2.jpg; each of its four tiles lasts
        // 2.5 s, and 3 s into the segment gives tile index 1, column 1 of row 0: x 320, y 0, size
        // 320x180, shown 12.5–15 s. The lambda takes the first entry of the list it is given.
        val result = extractor.extractThumbnail(13.0, Resolution(320, 180), manifest, 0) { it[0].url }

        val url = "http://127.0.0.1/d/tile_2.jpg"
        assertEquals(ThumbnailResult.Success(Thumbnail(12.5, 15.0, 320, 0, 320, 180, Uri.parse(url), url)), result)
        // The MPD has a single period, so index 1 fails with this message.
        assertEquals(ThumbnailResult.Failure("Unable to retrieve DASH image adaptation thumbnail: Invalid period index."), extractor.extractThumbnail(1.0, Resolution(320, 180), manifest, 1) { it[0].url })
    }
}
