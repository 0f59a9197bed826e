package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpFetcher(private val url: String) : SuspendFetcher {

    override suspend fun fetch(): Result<String> = withContext(Dispatchers.IO) {
        var con: HttpURLConnection? = null
        try {
            con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "GET"

            val responseCode = con.responseCode
            if (responseCode.isSuccess) {
                Ok(con.inputStream.readStream())
            } else {
                Err(Error.NetworkError(con.errorStream.readStream(), responseCode))
            }
        } catch (e: IOException) {
            Err(Error.NetworkError(e.message ?: "Unknown error", 0))
        } finally {
            con?.disconnect()
        }
    }
}
