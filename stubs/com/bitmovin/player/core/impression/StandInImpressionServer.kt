// Stand-in for the licensing backend's impression endpoint, which can't be reached from here; the
// setting com.bitmovin.player.impressionUrl points ImpressionReporter at it.
package com.bitmovin.player.core.impression

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Takes impression posts on 127.0.0.1 at [url], keeps their bodies in [posts] and answers 200 (or
 * [status]).
 */
class StandInImpressionServer : AutoCloseable {
    val posts = CopyOnWriteArrayList<String>()
    var status = 200
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/impression") { exchange ->
            posts += exchange.requestBody.bufferedReader().readText()
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/impression"

    override fun close() = server.stop(0)
}
