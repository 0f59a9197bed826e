package com.bitmovin.player.core.source2

import java.net.URL

internal interface HttpService {
    /**
     * Posts the [body] to the [url]; [timeout] is the connect timeout in milliseconds.
     */
    suspend fun post(
        url: URL,
        contentFormat: ContentFormat,
        headers: Map<String, String> = emptyMap(),
        body: String,
        timeout: Long? = 30000L,
    ): ImpressionResponse
}
