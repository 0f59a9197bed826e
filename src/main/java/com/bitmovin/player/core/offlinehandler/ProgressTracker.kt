/*
 * Polls the download index on the main looper and hands the averaged percentage of all its
 * downloads to the callback. start posts a runnable that calls reportProgress and posts itself
 * again while started is true, and pause clears the flag and removes any pending post. Apart from
 * polling, a set of request ids marks downloads in flight, and hasActiveDownloads trims it against
 * the manager before answering.
 */
package com.bitmovin.player.core.offlinehandler

import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager

/**
 * Reports the download progress of one content, in percent over all its downloads, every [interval] ms while
 * started. The download manager holds the downloads of this content only.
 */
internal class ProgressTracker(
    private val downloadManager: DownloadManager,
    private val interval: Long,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val activeIds = mutableSetOf<String>()
    private var callback: ((Float) -> Unit)? = null
    private var started = false
    private val poll = object : Runnable {
        override fun run() {
            reportProgress()
            // It only reposts while started, so after pause the loop ends with the run already in
            // progress.
            if (started) handler.postDelayed(this, interval)
        }
    }

    /**
     * A completed download counts as 100 and a negative (unknown) percentage as 0, e.g. one
     * completed and one at 40 give 70; with no downloads the result is 0.
     */
    val progress: Float
        get() {
            val percentages = mutableListOf<Float>()
            // use closes the cursor even when reading a download throws.
            downloadManager.downloadIndex.getDownloads().use {
                while (it.moveToNext()) {
                    val download = it.download
                    percentages += if (download.state == Download.STATE_COMPLETED) 100f else download.percentDownloaded.coerceAtLeast(0f)
                }
            }
            return if (percentages.isEmpty()) 0f else percentages.average().toFloat()
        }

    fun setCallback(callback: ((Float) -> Unit)?) {
        this.callback = callback
    }

    @Synchronized
    fun add(id: String) {
        activeIds += id
    }

    @Synchronized
    fun remove(id: String) {
        activeIds -= id
    }

    @Synchronized
    fun hasActiveDownloads(): Boolean {
        // Ids that the manager no longer lists, or that it lists as stopped, are dropped for good,
        // so a later resume has to add them again.
        activeIds.retainAll(downloadManager.currentDownloads.filter { it.state != Download.STATE_STOPPED }.map { it.request.id }.toSet())
        return activeIds.isNotEmpty()
    }

    fun start() {
        // Without this guard a second start would post a second polling loop.
        if (started) return
        started = true
        handler.postDelayed(poll, interval)
    }

    fun pause() {
        started = false
        handler.removeCallbacks(poll)
    }

    /**
     * Does nothing while already started, so it restarts polling only after a pause.
     */
    fun refresh() = start()

    fun reportProgress() {
        callback?.invoke(progress)
    }

    fun release() {
        pause()
        activeIds.clear()
    }
}
