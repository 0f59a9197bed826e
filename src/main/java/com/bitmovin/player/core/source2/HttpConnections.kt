/*
 * Helpers for posting over HttpURLConnection: request headers, the body, a 2xx status check and
 * reading a reply as text.
 */
package com.bitmovin.player.core.source2

import java.io.InputStream
import java.net.HttpURLConnection

internal fun HttpURLConnection.setRequestHeaders(contentFormat: ContentFormat, headers: Map<String, String>) {
    setRequestProperty("Content-Type", contentFormat.contentType)
    // These are set after Content-Type, so a Content-Type entry in headers replaces the format's
    // type.
    headers.forEach { (name, value) -> setRequestProperty(name, value) }
}

internal fun HttpURLConnection.writeRequestBody(body: String) {
    outputStream.use { it.write(body.toByteArray()) }
}

internal fun Int.isSuccessfulResponse(): Boolean = this in 200..299

internal fun InputStream.readText(): String = bufferedReader().use { it.readText() }
