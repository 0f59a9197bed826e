/*
 * Serves VAST from a local HttpServer on an ephemeral port. /vast returns an inline ad and every
 * other path returns an empty VAST, with BASE replaced by the server's own URL in both. An
 * AdLoaderManager uses a VastAdScheduler for Bitmovin sources, built on the real VastClient with a
 * content duration of 60 s. Its listener forwards results to an emitter, whose warnings, ad errors
 * and manifest events are recorded. Each request is followed by polling the main looper until the
 * item reaches the expected status.
 */
package com.bitmovin.player.core.ads

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads3.BitmovinAdBreak
import com.bitmovin.player.core.ads3.VastAdScheduler
import com.bitmovin.player.core.ads3.VastResponseMapper
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdLoaderManagerTest {
    /**
     * The server's handler threads append paths while the test thread reads them, so the list must
     * allow concurrent access.
     */
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, and `base` reads it back.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            // The handler reads `base` only when a request arrives, which is after the field has
            // been initialised.
            val body = (if (exchange.requestURI.path == "/vast") INLINE else EMPTY).replace("BASE", base).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val macros = object : VastMacroProvider {
        override fun getMacros(macroNames: Set<Macro>, context: MacroContext) = macroNames
    }
    private val events = mutableListOf<PlayerEvent>()
    /**
     * Only these three event types are kept, so the indexes into `events` below count only them.
     */
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper())).apply {
        on(PlayerEvent.Warning::class) { events += it }
        on(PlayerEvent.AdError::class) { events += it }
        on(PlayerEvent.AdManifestLoaded::class) { events += it }
    }
    private val loader = AdLoaderManager(
        mapOf(
            AdSourceType.Bitmovin to VastAdScheduler(
                VastClient.create(macros), VastResponseMapper(), ScopeProvider.create(), timeService { 60.0 }, emitter, macros,
            ),
        ),
        emitter,
    ).apply { setListener(AdEventForwarder(emitter)) }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a failing ad source falls back to the next one, and the last one failing gives an ad error`() {
        // A post-roll with two sources: the first path serves empty VAST, and the second serves
        // the inline ad.
        val fallback = AdPlayer(AdItem(listOf(source("/empty"), source("/vast")), "post", null))
        loader.requestAd(fallback)
        awaitStatus(fallback, AdItemStatus.LOADED)

        // Both paths are requested in source order. The empty answer makes the loader fall back to
        // the second source.
        assertEquals(listOf("/empty", "/vast"), requests)
        // The failed first source shows up as a Warning with code value 1400, not as an ad error.
        assertEquals(1400, (events[0] as PlayerEvent.Warning).code.value)
        val adBreak = fallback.adBreak as BitmovinAdBreak
        // A "post" position is scheduled at the content duration of 60.0 s given by timeService.
        assertEquals(60.0, adBreak.scheduleTime, 0.0)
        // BASE in the served XML was replaced, so the media URL is the server's own base plus
        // /ad.mp4.
        assertEquals("$base/ad.mp4", adBreak.ads.single().mediaFileUrl)
        assertEquals(adBreak, (events[1] as PlayerEvent.AdManifestLoaded).adBreak)

        // With only one source, which fails, there is nothing to fall back to, so the item ends in
        // ERROR.
        val failing = AdPlayer(AdItem(listOf(source("/empty")), "pre", null))
        loader.requestAd(failing)
        awaitStatus(failing, AdItemStatus.ERROR)
        val error = events.last() as PlayerEvent.AdError
        // The last event is an AdError with code 303 that carries the failed item.
        assertEquals(303, error.code)
        assertEquals(failing.adItem, error.adItem)
    }

    private fun source(path: String) = AdSource(AdSourceType.Bitmovin, base + path, 5.0, 5.0)

    /**
     * Loading runs over HTTP off the main thread, so the loop waits up to 5 s, running main-looper
     * tasks every 10 ms. The final assert fails with the status reached if the deadline passes.
     */
    private fun awaitStatus(item: AdPlayer, status: AdItemStatus) {
        val deadline = System.currentTimeMillis() + 5000
        while (item.status != status && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(status, item.status)
    }

    private companion object {
        /**
         * A VAST document with no Ad element.
         */
        const val EMPTY = """<VAST version="4.0"></VAST>"""
        /**
         * One inline ad with a 10-second linear creative, an impression URL and one progressive
         * mp4 media file, all under BASE.
         */
        const val INLINE = """<VAST version="4.0"><Ad id="a"><InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle>
            <Impression>BASE/impression</Impression><Creatives><Creative><Linear><Duration>00:00:10</Duration>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4">BASE/ad.mp4</MediaFile></MediaFiles>
            </Linear></Creative></Creatives></InLine></Ad></VAST>"""
    }
}
