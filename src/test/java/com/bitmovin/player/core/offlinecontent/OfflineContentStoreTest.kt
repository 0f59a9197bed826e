/*
 * Checks that an OfflineContent survives serialize followed by deserialize. It also checks that
 * bytes written directly by the strict JSON encoder of JsonProvider are still read by deserialize.
 * Both tests compare a list of selected fields rather than the objects themselves, so the nested
 * SourceConfig and WidevineConfig need no equality of their own.
 */
package com.bitmovin.player.core.offlinecontent

import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.offline.serialize
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.offline.OfflineContent
import kotlinx.serialization.encodeToString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineContentStoreTest {
    private val drm = WidevineConfig("http://127.0.0.1/license").apply { httpHeaders = mutableMapOf("k" to "v") }
    private val content = OfflineContent(SourceConfig("http://127.0.0.1/a.mpd", SourceType.Dash, drmConfig = drm), "/root", "id1")

    /**
     * Includes the DRM licence URL and headers, so a nested DRM config lost in either direction
     * shows up as nulls in the compared list.
     */
    private fun OfflineContent.fields() =
        listOf(rootFolder, contentID, sourceConfig.url, sourceConfig.drmConfig?.licenseUrl, sourceConfig.drmConfig?.httpHeaders)

    @Test
    fun `offline content is written and read back`() {
        assertEquals(content.fields(), content.serialize().deserialize().fields())
    }

    @Test
    fun `the older stored form is read through the fallback`() {
        // Encodes with the strict JSON encoder directly, giving the form that deserialize must
        // accept besides the one serialize writes.
        val older = JsonProvider.instance.strictJson.encodeToString(content).toByteArray()
        assertEquals(content.fields(), older.deserialize().fields())
    }
}
