/*
 * Checks that HlsManifestParser.parseImageStreamInfo turns an EXT-X-IMAGE-STREAM-INF line into an
 * ImageMediaTrack, and turns bad attributes into a ThumbnailParsingFailed warning rather than an
 * exception.
 */
package com.bitmovin.player.core.thumbnails

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.util.Resolution
import org.junit.Assert.assertEquals
import org.junit.Test

class ImageStreamTagParserTest {
    private val parser = HlsManifestParser()

    @Test
    fun `an image stream tag gives its track`() {
        // The quoted CODECS value is split at its comma into two codecs, and RESOLUTION into width
        // 160 and height 90.
        val result = parser.parseImageStreamInfo(
            "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=86000,RESOLUTION=160x90,CODECS=\"jpeg,png\",URI=\"tiles/a.m3u8\",NAME=\"small\"",
        )
        assertEquals(
            ImageStreamResult.Success(ImageMediaTrack("tiles/a.m3u8", 86000, listOf("jpeg", "png"), Resolution(160, 90), "small", null)),
            result,
        )
    }

    @Test
    fun `a missing, non-numeric or malformed attribute gives a warning instead of a crash`() {
        // In order: no URI, a non-numeric BANDWIDTH, a RESOLUTION with no x, and a RESOLUTION with
        // three parts.
        listOf(
            "BANDWIDTH=86000,RESOLUTION=160x90,CODECS=\"jpeg\"",
            "URI=\"a.m3u8\",BANDWIDTH=high,RESOLUTION=160x90,CODECS=\"jpeg\"",
            "URI=\"a.m3u8\",BANDWIDTH=86000,RESOLUTION=160,CODECS=\"jpeg\"",
            "URI=\"a.m3u8\",BANDWIDTH=86000,RESOLUTION=160x90x3,CODECS=\"jpeg\"",
        ).forEach { attributes ->
            val result = parser.parseImageStreamInfo("#EXT-X-IMAGE-STREAM-INF:$attributes")
            // The attribute string is the assertion message, so a failing case names itself; a
            // Success result fails at the cast instead.
            assertEquals(attributes, SourceWarningCode.ThumbnailParsingFailed, (result as ImageStreamResult.Failure).warning.code)
        }
    }
}
