/*
 * Buffers an HTTP response fully, so a preprocessing callback can replace it before the body is
 * served. start must run once, after the upstream is opened and before read. read then serves the
 * chosen body from memory, and cancel stops the I/O scope the callback runs in.
 */
package com.bitmovin.player.core.network

import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback
import com.bitmovin.player.base.internal.util.ScopeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutionException

/**
 * Reads a whole response from an opened [upstream], hands it to the [callback] and then serves the body
 * that the callback answers with.
 */
internal class ResponseInterceptor(
    private val request: HttpRequest,
    private val callback: PreprocessHttpResponseCallback,
    private val requestType: HttpRequestType,
    private val upstream: HttpDataSource,
    scopeProvider: ScopeProvider,
    private val contentLength: Long,
) {
    private val scope = scopeProvider.createIoScope("ResponseInterceptor")
    /**
     * Empty until start, so a read before start reports end of input.
     */
    private var body = ByteArray(0)
    private var position = 0

    /**
     * Reads and processes the response; returns the length of the body to serve.
     */
    fun start(): Long {
        val response = HttpResponse(
            request,
            upstream.uri.toString(),
            upstream.responseCode,
            upstream.responseHeaders,
            readUpstream(),
        )
        // Blocks the calling thread until the callback's future completes. A failed future is
        // treated as if the callback had returned null.
        val processed = try {
            runBlocking(scope.coroutineContext) {
                runInterruptible { callback.preprocessHttpResponse(requestType, response)?.get() }
            }
        } catch (e: ExecutionException) {
            null
        }
        // With no processed response, the original body is served unchanged.
        body = (processed ?: response).body
        return body.size.toLong()
    }

    fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (position >= body.size) return C.RESULT_END_OF_INPUT
        // Serves at most what is left. With a 10-byte body at position 8 and a length of 4, count
        // is 2.
        val count = minOf(length, body.size - position)
        System.arraycopy(body, position, buffer, offset, count)
        position += count
        return count
    }

    fun cancel() = scope.cancel()

    private fun readUpstream(): ByteArray {
        // Sizes the buffer to the declared length when that is positive, and to 16 KiB otherwise;
        // the stream grows past either size.
        val output = ByteArrayOutputStream(if (contentLength > 0) contentLength.toInt() else BUFFER_SIZE)
        val buffer = ByteArray(BUFFER_SIZE)
        while (true) {
            val read = upstream.read(buffer, 0, buffer.size)
            if (read == C.RESULT_END_OF_INPUT) break
            output.write(buffer, 0, read)
        }
        return output.toByteArray()
    }

    private companion object {
        const val BUFFER_SIZE = 16 * 1024
    }
}
