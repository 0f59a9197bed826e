/*
 * Creates the content's download manager at construction and a downloader lazily, on the first
 * call that needs one. getOptions and process both go through requireDownloader, so they share one
 * downloader and its state listener. Listener calls are posted to a main scope, while errors are
 * emitted as OfflineEvent.Error on the thread that reports them. release clears the listener,
 * frees the downloader and cancels the scope.
 */
package com.bitmovin.player.offline.service

import android.content.Context
import androidx.media3.exoplayer.offline.DownloadService
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.drm.DrmLicenseStore
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.offline.OfflineDownloaderFactory
import com.bitmovin.player.core.offline.UserAgentProvider
import com.bitmovin.player.core.offline.cacheDirectory
import com.bitmovin.player.core.offline.licenseFile
import com.bitmovin.player.core.offline.trackStateFile
import com.bitmovin.player.core.offlinedrm.NetworkStateProvider
import com.bitmovin.player.core.offlinehandler.CacheProvider
import com.bitmovin.player.core.offlinehandler.DownloadStateListener
import com.bitmovin.player.core.offlinehandler.LicenseRegistry.LicenseRegistryEntry
import com.bitmovin.player.core.offlinehandler.OfflineDownloader
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.offline.OfflineContent
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The download half of an offline content manager: it offers the options of the content, hands the chosen
 * downloads and deletions to the content's download manager, and tells the listener about progress, completion,
 * suspension and errors.
 */
internal class OfflineDownloadConfigurator(
    private val offlineContent: OfflineContent,
    private var listener: OfflineContentManagerListener?,
    private val eventEmitter: EventEmitter2,
    context: Context,
    @Suppress("UNUSED_PARAMETER") downloadServiceClass: Class<out DownloadService>,
    private val networkStateProvider: NetworkStateProvider,
    @Suppress("UNUSED_PARAMETER") remainingLicenseDuration: () -> DrmLicenseInformation,
    scopeProvider: ScopeProvider,
) {
    /**
     * Only the application context is kept, so an activity passed in isn't retained by this
     * object.
     */
    private val context = context.applicationContext
    /**
     * Every listener callback and the options poll run in this scope, which release cancels.
     */
    private val scope = scopeProvider.createMainScope("OfflineDownloadConfigurator")
    private val sourceConfig = offlineContent.sourceConfig
    private val userAgent = UserAgentProvider.getUserAgent(context)
    /**
     * Storage warnings reach the app as OfflineEvent.Info text in the form "code: message".
     */
    private val warningCallback = WarningCallback { code, message ->
        eventEmitter.emit(OfflineEvent.Info("$code: $message"))
    }
    /**
     * Built at construction, so suspend, resume and deleteAll work before any downloader exists.
     */
    private val downloadManager = LicenseRegistryEntry.createOfflineDownloadManager(offlineContent, this.context, userAgent, warningCallback)
    /**
     * Null until requireDownloader first runs, and again after release.
     */
    private var downloader: OfflineDownloader? = null

    private val downloadStateListener = object : DownloadStateListener {
        override fun onProgress(progress: Float) {
            // The listener is read when the coroutine runs, not when progress arrives, so a
            // release in between drops the call.
            scope.launch { listener?.onProgress(sourceConfig, progress) }
        }

        override fun onStarted() {
            scope.launch { downloader?.let { listener?.onCompleted(sourceConfig, it.getOptions()) } }
        }

        override fun onStopped() = Unit

        override fun onPaused() {
            scope.launch { listener?.onSuspended(sourceConfig) }
        }

        override fun onResumed() {
            scope.launch { listener?.onResumed(sourceConfig) }
        }

        override fun onError(errorCode: OfflineErrorCode, message: String?, throwable: Exception?) {
            // Emitted directly rather than through the scope; a missing message falls back to the
            // error code's name.
            eventEmitter.emit(OfflineEvent.Error(errorCode, message ?: errorCode.name, throwable))
        }
    }

    /**
     * Reuses the existing downloader, or creates one, attaches the state listener and stores it,
     * so all later calls share that same instance.
     */
    private fun requireDownloader(): OfflineDownloader = downloader
        ?: OfflineDownloaderFactory.createOfflineDownloader(offlineContent, userAgent, context, warningCallback)
            .also {
                it.setListener(downloadStateListener)
                downloader = it
            }

    /**
     * Hands the options to the listener once the downloader has loaded the manifest and the saved states.
     */
    fun getOptions() {
        val downloader = requireDownloader()
        scope.launch {
            // Checks every 100 ms until the downloader has either loaded or failed; on failure the
            // listener gets nothing. Cancelling the scope ends the loop at its next delay.
            while (!downloader.isLoaded() && !downloader.isFailed()) delay(OPTIONS_POLL_INTERVAL_MS)
            if (downloader.isLoaded()) listener?.onOptionsAvailable(sourceConfig, downloader.getOptions())
        }
    }

    /**
     * Throws before any downloader is created or touched whenever the device has no connection.
     */
    @Throws(NoConnectionException::class)
    fun process(offlineContentOptions: OfflineContentOptions) {
        if (!networkStateProvider.isConnected()) {
            throw NoConnectionException("No network connection available")
        }
        val downloader = requireDownloader()
        // All deletions are handed to the manager before any new request is added.
        downloader.getDeleteKeys(offlineContentOptions).forEach { downloadManager.removeDownload(it) }
        downloader.getDownloadRequests(offlineContentOptions).forEach { downloadManager.addDownload(it) }
    }

    fun suspend() = LicenseRegistryEntry.suspendDownloads(downloadManager)

    fun resume() = LicenseRegistryEntry.resumeDownloads(downloadManager)

    fun deleteAll() = downloadManager.removeAllDownloads()

    /**
     * Read in bytes from the cache in the content's cache directory.
     */
    fun getUsedStorage(): Long = CacheProvider.getCache(offlineContent.cacheDirectory(), context).cacheSpace

    /**
     * Describes the downloaded copy for playback: the source's URL, type and DRM config, the DRM
     * id read from the content's license file, and playback limited to offline data.
     */
    fun getOfflineSourceConfig(): OfflineSourceConfig = OfflineSourceConfig(
        url = sourceConfig.url,
        type = sourceConfig.type,
        drmId = DrmLicenseStore(offlineContent.licenseFile()).read(),
        cacheDirectory = offlineContent.cacheDirectory(),
        trackStateFile = offlineContent.trackStateFile(),
        isRestrictToOffline = true,
        drmConfig = sourceConfig.drmConfig,
    ).apply { resourceIdentifierCallback = offlineContent.resourceIdentifierCallback }

    /**
     * The listener is cleared first, so coroutines already queued find it null; the scope is
     * cancelled last, which also stops a running options poll.
     */
    fun release() {
        listener = null
        downloader?.release()
        downloader = null
        scope.cancel()
    }

    private companion object {
        /**
         * About ten checks per second while the options load.
         */
        const val OPTIONS_POLL_INTERVAL_MS = 100L
    }
}
