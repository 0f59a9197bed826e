/*
 * Tests that a SourceConfig survives being encoded and then decoded with the lenient Json from
 * JsonProvider. The round trip covers Widevine and ClearKey DRM, subtitle and thumbnail tracks,
 * and source options. A second test pins the exact text the default Json writes for
 * MediaInfoCustomData. A third test checks four things: the type survives for several source
 * types, JSON with neither url nor type fails to decode, a persistent-poster flag without a poster
 * comes back false, and OfflineContent written by the strict Json reads back with its fields.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.source.TimelineReferencePoint
import com.bitmovin.player.casting.data.caf.CafSourceOptions
import com.bitmovin.player.casting.data.caf.MediaInfoCustomData
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.offline.OfflineContent
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SourceJsonTest {
    /**
     * The same Json instance does both halves of every round trip. So these tests show that
     * encoding and decoding agree with each other, not that the output has any fixed shape.
     */
    private val sourceJson = JsonProvider.instance.lenientJson
    /**
     * This one track is reused in several assertions. Equality after decoding needs every
     * constructor field to survive: url, mime type, label, id, both flags, language and the role
     * list.
     */
    private val track = SubtitleTrack(
        "http://127.0.0.1/en.vtt", "text/vtt", "English", "sub1", true, "en", false,
        listOf(MediaTrackRole("urn:mpeg:dash:role:2011", "subtitle")),
    )

    /**
     * Encodes with the lenient Json and decodes the result with it, returning a new SourceConfig
     * whose fields the tests compare.
     */
    private fun roundTrip(config: SourceConfig): SourceConfig =
        sourceJson.decodeFromString<SourceConfig>(sourceJson.encodeToString(config))

    @Test
    fun `a source config with DRM, subtitle and thumbnail tracks round-trips through the source Json`() {
        // The headers and isLicenseRenewable are set after construction, so the assertions below
        // prove that these mutable properties are written out too.
        val widevine = WidevineConfig("http://127.0.0.1/license").apply {
            httpHeaders = mutableMapOf("Authorization" to "token")
            isLicenseRenewable = false
        }
        val back = roundTrip(
            SourceConfig(
                "http://127.0.0.1/a.mpd", SourceType.Dash, title = "T", posterSource = "http://127.0.0.1/p.png",
                isPosterPersistent = true, subtitleTracks = listOf(track), thumbnailTrack = ThumbnailTrack("http://127.0.0.1/t.vtt", "th"),
                drmConfig = widevine, options = SourceOptions(5.0, TimelineReferencePoint.End),
            ),
        )
        // The five scalar fields are packed into one list, so a single failure message shows all
        // expected and actual values side by side.
        assertEquals(
            listOf("http://127.0.0.1/a.mpd", SourceType.Dash, "T", "http://127.0.0.1/p.png", true),
            listOf(back.url, back.type, back.title, back.posterSource, back.isPosterPersistent),
        )
        assertEquals(listOf(track), back.subtitleTracks)
        assertEquals(ThumbnailTrack("http://127.0.0.1/t.vtt", "th"), back.thumbnailTrack)
        assertEquals(SourceOptions(5.0, TimelineReferencePoint.End), back.options)
        // The cast throws ClassCastException if decoding produced another DRM subtype, so this
        // also checks that the polymorphic type is kept.
        val drm = back.drmConfig as WidevineConfig
        assertEquals(listOf("http://127.0.0.1/license", mapOf("Authorization" to "token"), false), listOf(drm.licenseUrl, drm.httpHeaders, drm.isLicenseRenewable))

        // ClearKey is checked on a separate HLS config; its entries go through toList so they are
        // compared element by element.
        val clearKey = roundTrip(SourceConfig("http://127.0.0.1/a.m3u8", SourceType.Hls, drmConfig = ClearKeyConfig(ClearKeyConfigEntry("key", "kid"))))
        assertEquals(listOf(ClearKeyConfigEntry("key", "kid")), (clearKey.drmConfig as ClearKeyConfig).entries.toList())
    }

    @Test
    fun `the cast custom data encodes its request options through the caf Json`() {
        // The exact string pins three things: the key order, that a null drmConfig is written
        // rather than dropped, and that CafSourceOptions(true, false) becomes segmentRequest true
        // and manifestRequest false.
        assertEquals(
            """{"drmConfig":null,"metadata":{"a":"b"},"httpRequestOptions":{"segmentRequest":true,"manifestRequest":false}}""",
            JsonProvider.instance.json.encodeToString(MediaInfoCustomData(null, mapOf("a" to "b"), CafSourceOptions(true, false))),
        )
    }

    @Test
    fun `the stored url key gives the source type, a persistent poster needs a poster, and legacy offline JSON still loads`() {
        // The url has no file extension, so the type that comes back must be the stored one and
        // not one read from the url.
        for (type in listOf(SourceType.Hls, SourceType.Smooth, SourceType.Progressive)) {
            assertEquals(type, roundTrip(SourceConfig("http://127.0.0.1/media", type)).type)
        }
        // An object holding only null title and thumbnailTrack fields has no url or type, and
        // decoding it throws NullPointerException rather than a serialization exception.
        assertThrows(NullPointerException::class.java) { sourceJson.decodeFromString<SourceConfig>("""{"title":null,"thumbnailTrack":null}""") }

        // isPosterPersistent is set to true but no posterSource is given, and the decoded config
        // reports false.
        assertEquals(false, roundTrip(SourceConfig("http://127.0.0.1/a.mpd", SourceType.Dash, isPosterPersistent = true)).isPosterPersistent)

        val strictJson = JsonProvider.instance.strictJson
        val stored = strictJson.encodeToString(OfflineContent(SourceConfig("http://127.0.0.1/a.mpd", SourceType.Dash, subtitleTracks = listOf(track)), "/root", "id1"))
        // The strict Json writes OfflineContent with a first key named a that holds an object, and
        // decoding must accept that layout.
        assertTrue(stored.startsWith("""{"a":{"""))
        val content = strictJson.decodeFromString<OfflineContent>(stored)
        assertEquals(listOf("/root", "id1", listOf(track)), listOf(content.rootFolder, content.contentID, content.sourceConfig.subtitleTracks))
    }
}
