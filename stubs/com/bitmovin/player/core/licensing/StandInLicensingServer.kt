// Stand-in for the licensing backend's licence endpoint, which can't be reached from here; the
// setting com.bitmovin.player.licensingUrl points LicenseChecker at it. It refuses every key.
package com.bitmovin.player.core.licensing

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Takes licence calls on 127.0.0.1 at [url], keeps their bodies in [posts] and answers every one
 * with a refusal.
 */
class StandInLicensingServer : AutoCloseable {
    val posts = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/licensing") { exchange ->
            posts += exchange.requestBody.bufferedReader().readText()
            val reply = """{"status":"denied","message":"Invalid license key"}""".toByteArray()
            exchange.sendResponseHeaders(403, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/licensing"

    override fun close() = server.stop(0)
}
