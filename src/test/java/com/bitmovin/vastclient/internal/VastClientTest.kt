/*
 * Runs VastClient against a local HTTP server on a free loopback port. The server records each
 * request's path and query and answers with the document stored for that path, with BASE replaced
 * by its own address so that documents can link back to it. Each test fills the documents, calls
 * fetchAndParse on a client whose provider supplies PAGEURL, and checks the result, the recorded
 * requests and the error pixels fired.
 */
package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.measureTime

class VastClientTest {
    private val requests = CopyOnWriteArrayList<String>()
    private val documents = mutableMapOf<String, String>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            // Only /slow waits three seconds, far past the 300 ms timeout that the second test
            // passes.
            if (exchange.requestURI.path == "/slow") Thread.sleep(3000)
            val body = documents[exchange.requestURI.path].orEmpty().replace("BASE", base).toByteArray()
            // Writing can fail once the client has dropped the connection, as after that timeout,
            // and runCatching keeps the failure inside the handler.
            runCatching {
                // A length of -1 sends no body, so a path with no document, such as /blank, gets
                // an empty 200 response.
                exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        start()
    }
    /**
     * This is declared after server, but the handler reads it only when a request arrives, and by
     * then it is set.
     */
    private val base = "http://127.0.0.1:${server.address.port}"

    // The user's provider sets PAGEURL; CACHEBUSTING is filled in by the client
    private val client = VastClient.create(object : VastMacroProvider {
        override fun getMacros(macroNames: Set<Macro>, context: MacroContext) = macroNames.map {
            // The value holds a space and a slash, so the first request shows how the client
            // encodes it.
            if (it.name == "PAGEURL") Macro.create(it.name, listOf("a b/c"), it.contexts) else it
        }.toSet()
    })

    @After
    fun stop() = server.stop(0)

    @Test
    fun `fetches a tag, follows its wrappers with expanded macros and returns the inline ad and the buffet`() = runBlocking {
        // The tag holds a wrapper with sequence 1 and an inline ad with no sequence, which comes
        // back later from fetchNextBundle rather than in the chain.
        documents["/tag"] = vast(wrapper("BASE/wrapper2?cb=[CACHEBUSTING]", "sequence=\"1\"") + inline("Buffet"))
        documents["/wrapper2"] = vast(wrapper("BASE/inline"))
        documents["/inline"] = vast(inline("Inline"))

        val response = (client.fetchAndParse("$base/tag?page=[PAGEURL]&cb=[CACHEBUSTING]") as Ok).value

        val bundle = response.ads.single()
        assertEquals("Inline", bundle.ad.adTitle)
        assertEquals("$base/Inline.mp4", bundle.ad.creatives.single().linear!!.mediaFiles.single().url)
        // The wrappers keep their tag URIs as written, with the macro unexpanded, while the
        // requests below show [CACHEBUSTING] replaced by eight digits and "a b/c" sent as a+b%2Fc.
        assertEquals(listOf("$base/wrapper2?cb=[CACHEBUSTING]", "$base/inline"), bundle.wrappers.map { it.vastAdTagUri })
        assertTrue(requests[0], requests[0].matches(Regex("/tag\\?page=a\\+b%2Fc&cb=\\d{8}")))
        assertTrue(requests[1], requests[1].matches(Regex("/wrapper2\\?cb=\\d{8}")))
        assertEquals("Buffet", response.fetchNextBundle()?.ad?.adTitle)
        assertNull(response.fetchNextBundle())
    }

    @Test
    fun `a timeout, an empty response and an unparsable one give their VAST errors`() = runBlocking {
        documents["/empty"] = vast("<Error>BASE/error?code=[ERRORCODE]</Error>")

        // Finishing in under two seconds against the three-second sleep shows that the timeout
        // cuts the request short.
        val elapsed = measureTime { assertEquals(301, errorCode(client.fetchAndParse("$base/slow", 300.milliseconds))) }
        assertTrue("$elapsed", elapsed < 2.seconds)
        // This document has only an Error element and no ad, and its error URL must be fired with
        // [ERRORCODE] set to 303.
        assertEquals(303, errorCode(client.fetchAndParse("$base/empty")))
        assertTrue(requests.contains("/error?code=303"))
        assertEquals(100, errorCode(client.fetchAndParse("$base/blank")))
    }

    @Test
    fun `a wrapper chain longer than the limit gives error 302 and fires the wrappers' error pixels`() = runBlocking {
        // The wrapper points back at its own URL, so the chain ends only at the client's limit.
        documents["/loop"] = vast(wrapper("BASE/loop", error = "<Error>BASE/error?code=[ERRORCODE]</Error>"))

        assertEquals(302, errorCode(client.fetchAndParse("$base/loop")))
        // The tag and five wrappers are fetched, the sixth wrapper is not
        assertEquals(6, requests.count { it == "/loop" })
        assertTrue(requests.contains("/error?code=302"))
    }

    /**
     * Unwraps an Err that holds an Error to its VAST code, and any other result throws
     * ClassCastException, which fails the test.
     */
    private fun errorCode(result: Any) = ((result as Err<*>).error as Error).vastError.errorCode

    private fun vast(ads: String) = "<?xml version=\"1.0\"?><VAST version=\"4.0\">$ads</VAST>"

    private fun wrapper(uri: String, attributes: String = "", error: String = "") =
        "<Ad $attributes><Wrapper><AdSystem>S</AdSystem>$error<VASTAdTagURI><![CDATA[$uri]]></VASTAdTagURI></Wrapper></Ad>"

    /**
     * One inline ad with an impression, a start tracking event and one progressive MP4 at
     * BASE/<title>.mp4, the URL that the first test checks.
     */
    private fun inline(title: String) = """
        <Ad><InLine><AdSystem>S</AdSystem><AdTitle>$title</AdTitle><Impression>BASE/impression</Impression>
          <Creatives><Creative><Linear><Duration>00:00:10</Duration>
            <TrackingEvents><Tracking event="start">BASE/start</Tracking></TrackingEvents>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4"><![CDATA[BASE/$title.mp4]]></MediaFile></MediaFiles>
          </Linear></Creative></Creatives>
        </InLine></Ad>"""
}
