package com.bitmovin.player.core.util2

import androidx.media3.exoplayer.offline.DownloadHelper
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Receives the outcome of a [DownloadHelper]'s preparation and lets another thread wait for it.
 */
internal class EventSink : DownloadHelper.Callback {
    private val done = CountDownLatch(1)

    @Volatile
    private var prepared = false

    override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
        prepared = true
        done.countDown()
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        done.countDown()
    }

    /**
     * True once preparation succeeded within [seconds]; false on an error or a timeout.
     */
    fun await(seconds: Double): Boolean = done.await((seconds * 1000).toLong(), TimeUnit.MILLISECONDS) && prepared
}
