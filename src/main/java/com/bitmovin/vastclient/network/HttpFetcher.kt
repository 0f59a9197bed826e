/*
 * Runs a blocking HTTP GET on the IO dispatcher. A successful body is returned as Ok, and a
 * failing status or an IOException as an Err holding a NetworkError. A helper child coroutine
 * waits for cancellation and then disconnects, so a cancelled caller does not stay stuck in a
 * blocking read.
 */
package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpFetcher(private val url: String) : SuspendFetcher {

    override suspend fun fetch(): Result<String, Error> = withContext(Dispatchers.IO) {
        var con: HttpURLConnection? = null
        // A cancelled fetch (e.g. on timeout) closes the connection, which ends a blocking read
        val closeOnCancel = launch(start = CoroutineStart.UNDISPATCHED) {
            // con is read when cancellation arrives, so whatever connection exists by then is
            // disconnected.
            try { awaitCancellation() } finally { con?.disconnect() }
        }
        try {
            con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "GET"

            val responseCode = con.responseCode
            if (responseCode.isSuccess) {
                Ok(con.inputStream.readStream())
            } else {
                // A failing status with no error stream gives an empty message along with the
                // code.
                Err(Error.NetworkError(con.errorStream?.readStream().orEmpty(), responseCode))
            }
        } catch (e: IOException) {
            // Code 0 marks a failure in which no HTTP status was received.
            Err(Error.NetworkError(e.message ?: "Unknown error", 0))
        } finally {
            // Without this cancel, withContext would wait forever for the helper child.
            closeOnCancel.cancel()
            con?.disconnect()
        }
    }
}
