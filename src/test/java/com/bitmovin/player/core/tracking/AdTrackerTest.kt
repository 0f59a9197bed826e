/*
 * Checks, over a loopback HTTP server, that the tracking pixels of a VAST ad are requested as the
 * ad's events happen. The server answers /vast with the VAST document below, with BASE pointing
 * back at itself. It answers every other path with an empty 200 and records each request URI. The
 * test fetches the ad through VastClient, maps it with VastResponseMapper and checks the mapped
 * fields. It then emits ad events into an AdEventHub that an AdTracker listens to, and compares
 * the paths the server saw with the expected pixels.
 */
package com.bitmovin.player.core.tracking

import android.os.Looper
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEvent2
import com.bitmovin.player.core.ad.AdEventHub
import com.bitmovin.player.core.ad.AdProgress
import com.bitmovin.player.core.ad.AdQuartile2
import com.bitmovin.player.core.ad.AdTrackingEvent
import com.bitmovin.player.core.ads3.VastResponseMapper
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Ok
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdTrackerTest {
    /**
     * The server's handler thread appends here while the test thread polls and reads, so the list
     * must tolerate concurrent access.
     */
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Port 0 binds a free ephemeral port; the real one is read back into base.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            val body = if (exchange.requestURI.path == "/vast") VAST.replace("BASE", base).toByteArray() else ByteArray(0)
            // A length of -1 tells HttpServer there is no body, which is how every pixel path is
            // answered.
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * The provider hands back the requested macro names unchanged.
     */
    private val client = VastClient.create(object : VastMacroProvider {
        override fun getMacros(macroNames: Set<Macro>, context: MacroContext) = macroNames
    })

    @After
    fun stop() = server.stop(0)

    @Test
    fun `the pixels of a VAST ad reach the server as its events happen`() {
        // The cast to Ok fails the test if the fetch or parse did not succeed.
        val response = runBlocking { (client.fetchAndParse("$base/vast") as Ok).value }
        val ad = VastResponseMapper().map(response.ads.single())
        assertEquals("$base/ad.mp4", ad.mediaFileUrl)
        // The Duration 00:00:10.500 maps to 10.5 seconds, and the skipoffset 00:00:05.000 maps to
        // 5.0.
        assertEquals(10.5, ad.duration, 0.0)
        assertEquals(5.0, ad.skippableAfter!!, 0.0)
        assertEquals("$base/landing", ad.clickThroughUrl)
        // The progress offset in HH:MM:SS.mmm is 5 s into the ad, not its start
        assertEquals(AdProgress.Time(5.0), ad.trackingEvents.filterIsInstance<AdTrackingEvent.Progress>().single().offset)

        val hub = AdEventHub()
        val tracker = AdTracker(ScopeProvider.create(), client, hub)
        // Runs pending main-looper work, such as anything the tracker posted on creation, before
        // the first event is emitted.
        shadowOf(Looper.getMainLooper()).idle()
        hub.emit(AdEvent2.Started(ad, true))
        // Progress from nothing to 1.0 s does not reach the 5 s offset; the one from 1.0 to 6.0
        // below crosses it and is expected to give /progress5s.
        hub.emit(AdEvent2.Progress(ad, null, 1.0, 10.5))
        // Each quartile value is emitted once; the expected list pairs them with /q1, /mid, /q3
        // and /complete.
        AdQuartile2.entries.forEach { hub.emit(AdEvent2.Quartile(ad, it)) }
        hub.emit(AdEvent2.Progress(ad, 1.0, 6.0, 10.5))
        hub.emit(AdEvent2.Clicked(ad))
        hub.emit(AdEvent2.Skipped(ad))
        // The VAST Error URL carries an [ERRORCODE] macro, and the expected request has code=400
        // in its place.
        hub.emit(AdEvent2.Error(ad, VastError.GeneralLinearError))

        val expected = listOf(
            "/impression", "/viewable", "/start", "/q1", "/mid", "/q3", "/complete", "/progress5s",
            "/click", "/skip", "/error?code=400",
        )
        // Polls for up to 5 s, idling the main looper each round so that queued pixel sends can
        // run. The target is expected.size + 1 because the first recorded request is the /vast
        // fetch.
        val deadline = System.currentTimeMillis() + 5000
        while (requests.size < expected.size + 1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        tracker.dispose()
        // drop(1) removes the /vast fetch, and sorting makes the check independent of the order in
        // which pixels arrive.
        assertEquals(expected.sorted(), requests.drop(1).sorted())
    }

    private companion object {
        val VAST = """
            <VAST version="4.0"><Ad id="a1"><InLine>
              <AdSystem>test</AdSystem><AdTitle>Ad</AdTitle>
              <Impression><![CDATA[BASE/impression]]></Impression>
              <Error><![CDATA[BASE/error?code=[ERRORCODE]]]></Error>
              <ViewableImpression><Viewable><![CDATA[BASE/viewable]]></Viewable></ViewableImpression>
              <Creatives><Creative id="c1"><Linear skipoffset="00:00:05.000">
                <Duration>00:00:10.500</Duration>
                <TrackingEvents>
                  <Tracking event="start"><![CDATA[BASE/start]]></Tracking>
                  <Tracking event="progress" offset="00:00:05.000"><![CDATA[BASE/progress5s]]></Tracking>
                  <Tracking event="firstQuartile"><![CDATA[BASE/q1]]></Tracking>
                  <Tracking event="midpoint"><![CDATA[BASE/mid]]></Tracking>
                  <Tracking event="thirdQuartile"><![CDATA[BASE/q3]]></Tracking>
                  <Tracking event="complete"><![CDATA[BASE/complete]]></Tracking>
                  <Tracking event="skip"><![CDATA[BASE/skip]]></Tracking>
                </TrackingEvents>
                <VideoClicks><ClickThrough><![CDATA[BASE/landing]]></ClickThrough>
                  <ClickTracking><![CDATA[BASE/click]]></ClickTracking></VideoClicks>
                <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="640" height="360"><![CDATA[BASE/ad.mp4]]></MediaFile></MediaFiles>
              </Linear></Creative></Creatives>
            </InLine></Ad></VAST>
        """.trimIndent()
    }
}
