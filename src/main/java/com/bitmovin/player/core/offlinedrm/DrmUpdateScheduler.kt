/*
 * Runs offline DRM license updates for downloads on a background `Handler`. `configure` sets the
 * handler, user agent and error callback, and it must be called before `startDrmUpdate` or
 * `onDownloadCompleted`, because those fields are `lateinit` and `runDrmUpdate` reads them. Both
 * entry points do nothing while the `cancelled` flag is set. Otherwise they build an
 * `OfflineLicenseUpdater` from the download's stream keys and post it to the handler. One shared
 * listener logs each result and turns each failure into an error code and message arguments for
 * `errorCallback`.
 */
package com.bitmovin.player.core.offlinedrm

import android.content.Context
import android.os.Handler
import androidx.media3.common.StreamKey
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.offline.Download
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.offline.OfflineContent
import java.io.IOException

internal class DrmUpdateScheduler {

    private lateinit var ioHandler: Handler
    private lateinit var userAgent: String
    /**
     * Takes the content id, an error code object and message arguments, in the order `onError`
     * passes them.
     */
    private lateinit var errorCallback: (String, Any, Array<String>) -> Unit
    private var cancelled = false

    /**
     * One listener instance is attached to every posted updater, so it carries no state for any
     * single update.
     */
    private val callbackListener = object : OfflineLicenseUpdater.UpdateCallback {
        override fun onLicenseUpdated(contentId: String, updated: Boolean) {
            Log.d("Bitmovin", "Finished DRM update for $contentId. Updated: $updated")
        }

        override fun onError(contentId: String, exception: Exception) {
            // The first matching branch wins, so a `DrmSessionException` never reaches the
            // `IOException` branch. Only the DRM-session and IO cases pass the exception message
            // as an argument, and a null message becomes an empty string.
            val errorCode = when (exception) {
                is DrmSession.DrmSessionException -> SourceErrorCode.DrmGeneral to arrayOf(
                    exception.message ?: ""
                )

                is IOException -> OfflineErrorCode.FileAccessDenied to arrayOf(
                    exception.message ?: ""
                )

                is UnsupportedDrmException -> SourceErrorCode.DrmUnsupported to arrayOf<String>()
                else -> PlayerErrorCode.General to arrayOf<String>()
            }
            errorCallback(contentId, errorCode.first, errorCode.second)
        }
    }

    fun configure(
        ioHandler: Handler,
        userAgent: String,
        errorCallback: (String, Any, Array<String>) -> Unit,
    ) {
        this.ioHandler = ioHandler
        this.userAgent = userAgent
        this.errorCallback = errorCallback
    }

    /**
     * Only gates new updates. Updaters already posted to the handler still run.
     */
    fun setCancelled(value: Boolean) {
        cancelled = value
    }

    fun startDrmUpdate(
        offlineContent: OfflineContent,
        download: Download,
        applicationContext: Context,
    ) {
        if (cancelled) return
        runDrmUpdate(offlineContent, download.request.streamKeys, applicationContext)
    }

    fun onDownloadCompleted(
        offlineContent: OfflineContent,
        download: Download,
        applicationContext: Context,
    ) {
        if (cancelled) return
        // Downloads that ended in any other state, such as failed or removed, get no license
        // update.
        if (download.state != Download.STATE_COMPLETED) return
        runDrmUpdate(offlineContent, download.request.streamKeys, applicationContext)
    }

    private fun runDrmUpdate(
        offlineContent: OfflineContent,
        streamKeys: List<StreamKey>,
        applicationContext: Context,
    ) {
        val updateTask = OfflineLicenseUpdater(
            offlineContent = offlineContent,
            userAgent = userAgent,
            streamKeys = streamKeys,
            sourceWarningCallback = { code, message -> Log.w("Bitmovin", "$code: $message") },
            sourceInfoCallback = { message -> Log.d("Bitmovin", message) },
            offlineWarningCallback = { code, message -> Log.w("Bitmovin", "$code: $message") },
            context = applicationContext
        )
        updateTask.listener = callbackListener
        // The updater is posted as a `Runnable`, so the update runs later on the handler's thread
        // and this method returns at once.
        ioHandler.post(updateTask)
    }
}
