package com.bitmovin.player.api.network

/**
 * An HTTP response of the player, as handed to a [PreprocessHttpResponseCallback].
 */
class HttpResponse(
    val request: HttpRequest,
    val url: String,
    val status: Int,
    val headers: Map<String, List<String>>,
    val body: ByteArray,
)
