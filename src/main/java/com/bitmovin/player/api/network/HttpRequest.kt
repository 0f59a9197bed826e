package com.bitmovin.player.api.network

/**
 * An HTTP request of the player, as handed to a [PreprocessHttpRequestCallback].
 */
open class HttpRequest(
    val url: String,
    val headers: Map<String, String>?,
    val body: ByteArray?,
    val method: String,
)
