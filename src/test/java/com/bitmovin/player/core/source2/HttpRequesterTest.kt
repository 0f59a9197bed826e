/*
 * Tests HttpRequester.post against a local HttpServer. The server records each request's
 * Content-Type, X-Key header and body, then answers 200 "accepted" for the path /ok and 403
 * "denied" for any other path. The checks cover how the status decides Success or Failure, that
 * the body comes back as the message, and that ContentFormat sets the Content-Type header.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import java.net.URL

class HttpRequesterTest {
    private val requests = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, so the URLs read it back from server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            // Each entry has the form "contentType xKey body", so a header that was not sent would
            // appear as "null" in the string.
            requests += "${exchange.requestHeaders.getFirst("Content-Type")} ${exchange.requestHeaders.getFirst("X-Key")} $body"
            val (status, answer) = if (exchange.requestURI.path == "/ok") 200 to "accepted" else 403 to "denied"
            // The length is given in characters, and it matches the byte count here only because
            // both answers are ASCII.
            exchange.sendResponseHeaders(status, answer.length.toLong())
            exchange.responseBody.use { it.write(answer.toByteArray()) }
        }
        start()
    }
    private val requester = HttpRequester(ScopeProvider.create())

    @After
    fun stop() = server.stop(0)

    /**
     * runBlocking waits for the post to finish, so the server has recorded the request before any
     * assertion runs.
     */
    private fun post(path: String, format: ContentFormat = ContentFormat.Json, body: String = "{}") = runBlocking {
        requester.post(URL("http://127.0.0.1:${server.address.port}$path"), format, mapOf("X-Key" to "k"), body)
    }

    @Test
    fun `a post answers with the response body, as a success only for a 2xx status`() {
        val success = post("/ok")
        val failure = post("/missing")

        assertTrue(success is ImpressionResponse.Success)
        assertEquals("accepted", success.message)
        assertTrue(failure is ImpressionResponse.Failure)
        assertEquals("denied", failure.message)
        // Both posts are recorded, the failing one too, and each carries the JSON content type,
        // the "k" header and the default "{}" body.
        assertEquals(listOf("application/json k {}", "application/json k {}"), requests)
    }

    @Test
    fun `a form-encoded post sends its body`() {
        post("/ok", ContentFormat.FormUrlEncoded, "a=1&b=2")

        assertEquals(listOf("application/x-www-form-urlencoded k a=1&b=2"), requests)
    }
}
