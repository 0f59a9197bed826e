/*
 * Checks how ContentIdFilter turns a SourceConfig into the MediaInfo a cast receiver gets. The URL
 * becomes the content id, the source type becomes a content type, and the title goes into the
 * metadata. DRM settings, HTTP headers and the source's metadata are packed into the custom data
 * JSON. For ClearKey, the keys are instead carried inside the license URL, as a base64 data URI
 * that holds a JSON key set.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.util.Base64

@RunWith(RobolectricTestRunner::class)
class ContentIdFilterTest {
    @Test
    fun `a source becomes the receiver's media with its DRM and request settings as custom data`() {
        // The header map is read back below under drmConfig.headers.
        val drm = WidevineConfig("https://license.example/wv").apply { httpHeaders = mutableMapOf("token" to "abc") }
        val source = SourceConfig(
            "https://cdn.example/movie.mpd",
            SourceType.Dash,
            title = "Movie",
            drmConfig = drm,
            metadata = mapOf("id" to "42"),
        )
        // The credentials flag on RemoteControlConfig is expected to reach the DRM block as
        // withCredentials.
        val filter = ContentIdFilter(source, RemoteControlConfig(sendDrmLicenseRequestsWithCredentials = true))

        val mediaInfo = filter.createMediaInfo()

        assertEquals("https://cdn.example/movie.mpd", mediaInfo.contentId)
        // SourceType.Dash gives the DASH MIME type.
        assertEquals("application/dash+xml", mediaInfo.contentType)
        // The stream type is left as STREAM_TYPE_NONE.
        assertEquals(MediaInfo.STREAM_TYPE_NONE, mediaInfo.streamType)
        assertEquals("Movie", mediaInfo.metadata!!.getString("title"))
        val customData = mediaInfo.customData!!
        val drmConfig = customData.getJSONObject("drmConfig")
        assertEquals("Widevine", drmConfig.getString("drmSystem"))
        assertEquals("https://license.example/wv", drmConfig.getString("licenseUrl"))
        assertEquals("abc", drmConfig.getJSONObject("headers").getString("token"))
        assertTrue(drmConfig.getBoolean("withCredentials"))
        // The source's metadata map appears under customData.metadata with its values unchanged.
        assertEquals("42", customData.getJSONObject("metadata").getString("id"))
        // hasContentId matches the same URL that was used as the content id.
        assertTrue(filter.hasContentId("https://cdn.example/movie.mpd"))
    }

    @Test
    fun `ClearKey keys go to the receiver as a JSON web key set in a data URI`() {
        // The key and kid strings are given as they are and are expected to come out unchanged.
        val source = SourceConfig(
            "https://cdn.example/clear.mpd",
            SourceType.Dash,
            drmConfig = ClearKeyConfig(ClearKeyConfigEntry(key = "a2V5", kid = "a2lk")),
        )

        val licenseUrl = ContentIdFilter(source, RemoteControlConfig()).createMediaInfo()
            .customData!!.getJSONObject("drmConfig").getString("licenseUrl")

        // The license URL must begin with this prefix, and the rest of it is base64.
        val prefix = "data:application/json;base64,"
        assertTrue(licenseUrl.startsWith(prefix))
        // Decodes what follows the prefix and reads the keys array of the JSON web key set.
        val keys = JSONObject(String(Base64.decode(licenseUrl.removePrefix(prefix), Base64.DEFAULT))).getJSONArray("keys")
        // The entry carries the key under "k" and the kid under "kid", both exactly as configured.
        assertEquals("a2V5", keys.getJSONObject(0).getString("k"))
        assertEquals("a2lk", keys.getJSONObject(0).getString("kid"))
    }
}
