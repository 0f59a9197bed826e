/*
 * Exercises the offline licence lifecycle of DrmLicenses against a loopback HTTP server, with
 * mediaDrmProvider set to StandInMediaDrm.PROVIDER and restored afterwards. Acquire, renew and
 * release each send one request through the same config callbacks. The duration query reads the
 * remaining times from the unwrapped server answer. A format lacking Widevine init data must
 * produce no licence and no request.
 */
package com.bitmovin.player.core.drm4

import androidx.media3.common.C
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.StandInMediaDrm
import com.bitmovin.player.api.drm.PrepareLicenseCallback
import com.bitmovin.player.api.drm.PrepareMessageCallback
import com.bitmovin.player.api.drm.WidevineConfig
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DrmLicensesTest {
    private val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/license") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            synchronized(requests) { requests += "${exchange.requestHeaders.getFirst("X-Token")} $body" }
            // Once the licence callback strips "wrapped:", the remaining text gives licence and
            // playback durations of 3600 and 600 seconds.
            val answer = "wrapped:LicenseDurationRemaining=3600\nPlaybackDurationRemaining=600".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/license"
    private val config = WidevineConfig(url).apply {
        httpHeaders = mutableMapOf("X-Token" to "t1")
        prepareMessageCallback = PrepareMessageCallback { "msg:".toByteArray() + it }
        prepareLicenseCallback = PrepareLicenseCallback { it.copyOfRange("wrapped:".length, it.size) }
    }
    private val format = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
        .setDrmInitData(DrmInitData(DrmInitData.SchemeData(C.WIDEVINE_UUID, MimeTypes.VIDEO_MP4, "pssh".toByteArray())))
        .build()

    private val deviceProvider = DrmLicenses.mediaDrmProvider.also { DrmLicenses.mediaDrmProvider = StandInMediaDrm.PROVIDER }

    @After
    fun tearDown() {
        server.stop(0)
        DrmLicenses.mediaDrmProvider = deviceProvider
    }

    @Test
    fun `an offline licence is downloaded, queried, renewed and released`() {
        // Returns the key set id of the downloaded offline licence; the event callback is ignored.
        val keySetId = DrmLicenses.acquireLicense(format, config, "ua") { _, _ -> }
        assertNotNull(keySetId)
        assertEquals(listOf("t1 msg:offline:pssh"), requests)

        // Reads the stored licence, giving 3600 s of licence time and 600 s of playback time.
        val remaining = DrmLicenses.getLicenseDurationRemainingSec(keySetId, url, "ua")
        assertEquals(3600L to 600L, remaining.first to remaining.second)

        DrmLicenses.renewLicense(keySetId, config, "ua") { _, _ -> }
        DrmLicenses.releaseLicense(keySetId, config, "ua") { _, _ -> }
        // Drops the header value and cuts each body before "session" or "keyset", so only the
        // prefix and request kind are compared: renewal sends an offline request and release sends
        // a release request.
        assertEquals(listOf("msg:offline:", "msg:release:"), requests.drop(1).map { it.substringAfter(' ').substringBefore("session").substringBefore("keyset") })
        // Once released, the key set can no longer be queried, and the lookup throws.
        assertThrows(DrmSession.DrmSessionException::class.java) { DrmLicenses.getLicenseDurationRemainingSec(keySetId, url, "ua") }
    }

    @Test
    fun `a format without Widevine data gets no licence`() {
        val clear = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).build()
        // No Widevine scheme data means a null result, and the server log stays empty.
        assertEquals(null, DrmLicenses.acquireLicense(clear, config, "ua") { _, _ -> })
        assertEquals(emptyList<String>(), requests)
    }
}
