/*
 * Runs a Widevine licence exchange through DrmSessionManagerProvider against an in-process HTTP
 * server on loopback. For the test, DrmLicenses.mediaDrmProvider is set to
 * StandInMediaDrm.PROVIDER and tearDown restores it. The server records each request as the
 * X-Token header plus the body and answers with a fixed wrapped payload, so the test can check
 * that headers and the message callback reach the wire and that the licence callback unwraps the
 * answer. It then asks for a manager for a second source with the same config and expects the
 * cached manager, the kept-alive session and no second request.
 */
package com.bitmovin.player.core.drm3

import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.StandInMediaDrm
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.drm.PrepareLicenseCallback
import com.bitmovin.player.api.drm.PrepareMessageCallback
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.drm4.DrmLicenses
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.DefaultSource
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrmSessionManagerProviderTest {
    /**
     * Written from the server's handler thread, hence the synchronized append.
     */
    private val requests = mutableListOf<String>()
    /**
     * Port 0 lets the OS pick a free port, which is read back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/license") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            synchronized(requests) { requests += "${exchange.requestHeaders.getFirst("X-Token")} $body" }
            val answer = "wrapped:keys".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    private val context = RuntimeEnvironment.getApplication()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Saves the current provider before replacing it, so tearDown can put it back.
     */
    private val deviceDrm = DrmLicenses.mediaDrmProvider.also { DrmLicenses.mediaDrmProvider = StandInMediaDrm.PROVIDER }

    @After
    fun tearDown() {
        server.stop(0)
        DrmLicenses.mediaDrmProvider = deviceDrm
    }

    /**
     * Each source gets its own relay wired to a fresh emitter; only the id differs between the two
     * sources used.
     */
    private fun source(id: String, config: SourceConfig) =
        DefaultSource(id, config, SourceEventRelay(mainHandler).apply { setPlayerEventEmitter(PlayerEventEmitter(mainHandler)) })

    @Test
    fun `a Widevine source's licence request carries the config's headers and transforms, and the session is reused from the cache`() {
        // The message callback puts "msg:" before the outgoing request, and the licence callback
        // drops the "wrapped:" prefix the server adds, leaving "keys".
        val drmConfig = WidevineConfig("http://127.0.0.1:${server.address.port}/license").apply {
            httpHeaders = mutableMapOf("X-Token" to "t1")
            prepareMessageCallback = PrepareMessageCallback { "msg:".toByteArray() + it }
            prepareLicenseCallback = PrepareLicenseCallback { it.copyOfRange("wrapped:".length, it.size) }
            // Keeping sessions alive is what lets the released session be handed out again below.
            isKeepDrmSessionsAlive = true
        }
        val sourceConfig = SourceConfig("http://127.0.0.1/a.mpd", SourceType.Dash, drmConfig = drmConfig)
        val infos = mutableListOf<String>()
        val playerEvents = PlayerEventEmitter(mainHandler).apply { on(PlayerEvent.Info::class) { infos += it.message } }
        val provider = DrmSessionManagerProvider(DrmSessionManagerCache(), context, DefaultSdkConfig(context, PlayerConfig()), playerEvents)
        val format = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
            .setDrmInitData(DrmInitData(DrmInitData.SchemeData(C.WIDEVINE_UUID, MimeTypes.VIDEO_MP4, "pssh".toByteArray())))
            .build()

        val manager = provider.getDrmSessionManager(source("a", sourceConfig))
        manager.setPlayer(Looper.getMainLooper(), PlayerId.UNSET)
        val session = manager.acquireSession(null, format)!!
        // The request goes over real HTTP on another thread, so this loop advances the main looper
        // in 10 ms steps and sleeps, for at most 10 s, until the session has keys.
        val end = System.currentTimeMillis() + 10_000
        while (session.state != DrmSession.STATE_OPENED_WITH_KEYS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertEquals(DrmSession.STATE_OPENED_WITH_KEYS, session.state)
        // One request was sent: the header value t1, then the body carrying the callback's "msg:"
        // prefix.
        assertEquals(listOf("t1 msg:streaming:pssh"), requests)
        session.release(null)

        // A different source id with the same config still gets the cached manager.
        assertSame(manager, provider.getDrmSessionManager(source("b", sourceConfig)))
        assertSame(session, manager.acquireSession(null, format))
        // Idles so that events posted to the main looper, such as the reuse Info message, arrive
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, requests.size)
        assertTrue("Reusing DRM session." in infos)
    }
}
