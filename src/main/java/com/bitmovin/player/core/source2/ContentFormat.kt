package com.bitmovin.player.core.source2

/**
 * The format of a request body, sent as its content type.
 */
internal enum class ContentFormat(val contentType: String) {
    Json("application/json"),
    FormUrlEncoded("application/x-www-form-urlencoded"),
}
