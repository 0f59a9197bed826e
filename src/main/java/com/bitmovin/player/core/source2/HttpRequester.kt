/*
 * Sends a POST request on the IO dispatcher of the given scope provider and turns the outcome into
 * an ImpressionResponse. A success carries the response text, and a failure carries either the
 * thrown IOException or the error stream text.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.base.internal.util.ScopeProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.withContext

internal class HttpRequester(private val scopeProvider: ScopeProvider) : HttpService {
    override suspend fun post(
        url: URL,
        contentFormat: ContentFormat,
        headers: Map<String, String>,
        body: String,
        timeout: Long?,
    ): ImpressionResponse = withContext(scopeProvider.dispatchers.io) {
        // If opening the connection throws, the method returns a Failure at once and skips the
        // cleanup block below, since no connection exists to disconnect.
        val connection = try {
            url.openConnection() as HttpURLConnection
        } catch (ex: IOException) {
            return@withContext ImpressionResponse.Failure(cause = ex)
        }

        try {
            connection.requestMethod = "POST"
            // Only the connect timeout is set. When timeout is null the connection keeps its
            // default.
            timeout?.let {
                connection.connectTimeout = it.toInt()
            }
            connection.setRequestHeaders(contentFormat, headers)
            connection.doOutput = true
            // Both content formats write the body in the same way.
            when (contentFormat) {
                ContentFormat.Json -> connection.writeRequestBody(body)
                ContentFormat.FormUrlEncoded -> connection.writeRequestBody(body)
            }

            if (connection.responseCode.isSuccessfulResponse()) {
                val text = connection.inputStream.readText()
                ImpressionResponse.Success(text)
            } else {
                // errorStream can be null, so the Failure message may be null too.
                ImpressionResponse.Failure(message = connection.errorStream?.readText())
            }
        } catch (ex: IOException) {
            ImpressionResponse.Failure(cause = ex)
        } finally {
            connection.disconnect()
        }
    }
}
