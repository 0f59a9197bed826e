/*
 * Fetches the whole body of a URL with HttpURLConnection and wraps it as a success, or turns a
 * failing status or an IOException into a failure that carries a thumbnail-loading warning. The
 * blocking work runs in withContext on the IO dispatcher of the scope provider.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.source2.isSuccessfulResponse
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads a thumbnail track, playlist or image over HTTP on the IO dispatcher.
 */
internal class HttpThumbnailLoader(private val scopeProvider: ScopeProvider) : ThumbnailLoader {
    override suspend fun load(url: String): ThumbnailLoaderResult = withContext(scopeProvider.dispatchers.io) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Reading responseCode performs the request; a status that isSuccessfulResponse
                // rejects gives a failure naming the code, such as "HTTP 404".
                if (connection.responseCode.isSuccessfulResponse()) {
                    ThumbnailLoaderResult.Success(connection.inputStream.use { it.readBytes() })
                } else {
                    failure(url, "HTTP ${connection.responseCode}")
                }
            } finally {
                // Releases the connection on the success and the status-failure path alike, after
                // the body has been read.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Network errors end here as a failure whose reason is the exception's message, which
            // may be null.
            failure(url, e.message)
        }
    }

    private fun failure(url: String, reason: String?) = ThumbnailLoaderResult.Failure(
        SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, "Could not load thumbnails from $url: $reason"),
    )
}
