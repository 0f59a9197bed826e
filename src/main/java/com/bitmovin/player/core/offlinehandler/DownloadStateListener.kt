package com.bitmovin.player.core.offlinehandler

import com.bitmovin.player.api.deficiency.OfflineErrorCode

/**
 * Told about the downloads of an [OfflineDownloader]; [onStarted] comes once everything chosen is downloaded.
 */
internal interface DownloadStateListener {
    fun onProgress(progress: Float)

    fun onStarted()

    fun onStopped()

    fun onPaused()

    fun onResumed()

    fun onError(errorCode: OfflineErrorCode, message: String?, throwable: Exception?)
}
