/*
 * Manages the offline download of one content item on top of a media3 DownloadManager. The
 * constructor wires a cache-backed data source chain, a subclass-built DownloadHelper, a
 * track-state file, a download manager and a progress tracker, then prepares the helper on its own
 * handler thread. When preparation succeeds, saved track states and the download index are
 * replayed into subclass hooks and the handler is marked loaded; a preparation error marks it
 * failed instead. Download manager events pass through private wrappers that hold the read side of
 * stateLock and drop events after release, then reach overridable hooks that feed the progress
 * tracker and the listener.
 */
package com.bitmovin.player.core.offlinehandler

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import androidx.media3.common.StreamKey
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.core.download2.ThumbnailKey
import com.bitmovin.player.core.download2.TrackEntry
import com.bitmovin.player.core.download2.TrackStateFile
import com.bitmovin.player.core.network.TrackingDataSourceFactory
import com.bitmovin.player.core.offline.CacheKeyAdapter
import com.bitmovin.player.core.offline.OfflineDownloaderFactory
import com.bitmovin.player.core.offline.serialize
import com.bitmovin.player.core.offline.cacheDirectory
import com.bitmovin.player.core.offline.trackStateFile
import com.bitmovin.player.core.offlineoptions.OfflineContentSettings
import com.bitmovin.player.core.offlineoptions.ThumbnailSettings
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.core.util2.ManifestType
import com.bitmovin.player.core.offlinehandler.LicenseRegistry.LicenseRegistryEntry
import androidx.media3.datasource.DefaultHttpDataSource
import com.bitmovin.player.offline.OfflineContent
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Subclasses supply the DownloadHelper, the setup run at the end of construction and the handling
 * of loaded track states; this class handles thumbnails and event routing.
 */
internal abstract class BaseOfflineHandler(
    protected val offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    private val downloadType: String,
    warningCallback: WarningCallback,
) : OfflineDownloader {
    internal val uri: Uri
    /**
     * Created by the subclass from cacheFactory, so whatever the helper loads is read through and
     * stored in the content's cache directory.
     */
    protected val downloadHelper: DownloadHelper
    protected abstract fun prepareDownload()

    private val upstreamFactory: DataSource.Factory
    private val cacheFactory: CacheDataSource.Factory
    private val trackStateStore: TrackStateFile
    /**
     * Event handlers take the read lock, so several may run at once but none overlaps release,
     * which alone takes the write lock and flips released.
     */
    private val stateLock = ReentrantReadWriteLock()
    private val downloadManager: DownloadManager

    protected val progressTracker: ProgressTracker
    private val handlerThread: HandlerThread
    private val handler: Handler
    private var listener: DownloadStateListener? = null
    /**
     * loaded becomes true only after helper preparation, track-state loading and download restore
     * have all run; reportFailure sets it back to false and sets failed.
     */
    private var loaded = false
    private var failed = false
    private var paused = false
    private var released = false
    /**
     * Download state of the thumbnail option, exposed through getThumbnailTrackState and changed
     * only through the reset/apply helpers below.
     */
    protected var offlineOptionState: OfflineOptionEntryState = OfflineOptionEntryState.NotDownloaded

    private val downloadManagerListener = object : DownloadManager.Listener {
        override fun onInitialized(downloadManager: DownloadManager) = schedulePendingUpdate()

        override fun onDownloadsPausedChanged(downloadManager: DownloadManager, downloadsPaused: Boolean) =
            if (downloadsPaused) pauseTracking() else resumeTracking()

        override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            finalException: Exception?,
        ) {
            // Failed downloads go to the failure path only; every other state, including completed
            // and stopped, goes through the change path.
            if (download.state == Download.STATE_FAILED) handleDownloadFailed(download, finalException)
            else handleDownloadChanged(download)
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) =
            handleDownloadRemoved(download)
    }

    /**
     * At 100 the listener first gets the progress value, then onStarted, and the tracker is paused
     * so it stops polling once everything is done.
     */
    private val progressCallback = { currentProgress: Float ->
        notifyProgress(currentProgress)
        if (currentProgress >= 100f) {
            notifyStarted()
            progressTracker.pause()
        }
    }

    private val helperCallback = object : DownloadHelper.Callback {
        override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) = initializeState()
        override fun onPrepareError(helper: DownloadHelper, e: IOException) = reportFailure(e)
    }

    init {
        upstreamFactory = TrackingDataSourceFactory(context, DefaultBandwidthMeter.getSingletonInstance(context), DefaultHttpDataSource.Factory().setUserAgent(userAgent))
        // The cache factory must be built before createDownloadHelper runs, because the helper is
        // created from it.
        cacheFactory = CacheDataSource.Factory().apply {
            setCache(CacheProvider.getCache(offlineContent.cacheDirectory(), context))
            setUpstreamDataSourceFactory(upstreamFactory)
            // Without a resource identifier callback the cache factory keeps its default cache
            // key.
            offlineContent.resourceIdentifierCallback?.let {
                val cacheKeyFunction = CacheKeyAdapter.createCacheKeyFunction(it)
                setCacheKeyFactory { dataSpec -> cacheKeyFunction(dataSpec) }
            }
        }

        uri = Uri.parse(offlineContent.sourceConfig.url)
        downloadHelper = createDownloadHelper(cacheFactory, context)

        trackStateStore = TrackStateFile(offlineContent.trackStateFile())
        downloadManager = LicenseRegistryEntry.createOfflineDownloadManager(
            offlineContent, context, userAgent, warningCallback
        )
        progressTracker = ProgressTracker(downloadManager, 1000L)
        handlerThread = HandlerThread("trackStateIOHandler")

        handlerThread.start()
        // Created only after start, because the handler needs the thread's looper.
        handler = Handler(handlerThread.looper)

        downloadManager.addListener(downloadManagerListener)
        progressTracker.setCallback(progressCallback)
        // Preparation runs on the handler thread; its result arrives through helperCallback as
        // initializeState on success or reportFailure on error.
        handler.post { downloadHelper.prepare(helperCallback) }

        // Runs last, so every base field above is already assigned when the subclass setup runs.
        prepareDownload()
    }

    protected open fun onLoadStarted() = Unit

    /**
     * Runs after the helper is prepared. Track states are loaded before downloads are restored, so
     * subclass hooks see saved states before replayed download events.
     */
    private fun initializeState() {
        stateLock.read {
            if (released) return

            onLoadStarted()
            loadTrackStates()
            restoreDownloads()

            loaded = true
            failed = false
            // If the manager is not initialized yet, onInitialized later calls
            // schedulePendingUpdate, which makes the same progress check once loaded is true.
            if (downloadManager.isInitialized) {
                scheduleProgressCheck()
            }
        }
    }

    private fun schedulePendingUpdate() {
        stateLock.read {
            // Skips the check until initializeState has finished, so the first progress report
            // waits for both the helper and the manager.
            if (released || !isLoaded()) return
            scheduleProgressCheck()
        }
    }

    private fun scheduleProgressCheck() {
        // Runs on the handler thread and reports only when some progress has been recorded, so a
        // zero value is never sent.
        handler.post {
            if (progressTracker.progress > 0) {
                reportProgress()
            }
        }
    }

    /**
     * If the file cannot be read, the listener gets FileAccessDenied with the file path and
     * onTrackStatesLoaded is not called at all.
     */
    private fun loadTrackStates() {
        val trackStates = try {
            trackStateStore.readTracks(*OfflineDownloaderFactory.factories)
        } catch (ignored: IOException) {
            notifyError(
                OfflineErrorCode.FileAccessDenied,
                trackStateStore.file.absolutePath,
            )
            return
        }

        onTrackStatesLoaded(trackStates)
    }

    /**
     * Replays every download in the index through the manager listener with no exception, so
     * restored downloads take the same failed or changed path as live events. An empty index
     * returns at once.
     */
    private fun restoreDownloads() {
        try {
            downloadManager.downloadIndex.getDownloads().use {
                if (!it.moveToFirst()) return
                do {
                    val download = it.download
                    downloadManagerListener.onDownloadChanged(downloadManager, download, null)
                } while (it.moveToNext())
            }
        } catch (e: IOException) {
            // An index read error is printed and otherwise ignored, so loading still completes.
            e.printStackTrace()
        }
    }

    protected abstract fun onTrackStatesLoaded(trackStates: Array<TrackEntry>)

    open fun reportProgress() = progressTracker.reportProgress()

    override fun isLoaded() = loaded

    override fun isFailed() = failed

    fun getDownloadType() = downloadType

    protected fun notifyStarted() {
        listener?.onStarted()
    }

    protected fun notifyStopped() {
        listener?.onStopped()
    }

    /**
     * Both methods are idempotent: repeated pause or resume events reach the listener only once
     * per change.
     */
    protected fun pauseTracking() {
        if (paused) return
        paused = true
        listener?.onPaused()
    }

    protected fun resumeTracking() {
        if (!paused) return
        paused = false
        listener?.onResumed()
    }

    override fun setListener(listener: DownloadStateListener?) {
        this.listener = listener
    }

    /**
     * Runs at most once. After the write lock is released, every event wrapper sees released and
     * returns without calling subclass hooks.
     */
    override fun release() {
        stateLock.write {
            if (released) return

            released = true
            listener = null
            downloadManager.removeListener(downloadManagerListener)
            progressTracker.setCallback(null)
            progressTracker.pause()
            progressTracker.release()
            // Drops pending progress checks and, if it has not started yet, the helper preparation
            // before the thread quits.
            handler.removeCallbacksAndMessages(null)
            // The helper was prepared on the handler's thread, so it is released there before the
            // thread quits.
            handler.post { downloadHelper.release() }
            handlerThread.quitSafely()
        }
    }

    private fun handleDownloadChanged(download: Download) {
        stateLock.read {
            if (released) return
            onDownloadChanged2(download)
        }
    }

    /**
     * Queued, downloading and removing downloads are added to the tracker by request id;
     * completed, stopped and failed ones are not. The tracker is refreshed if it has active
     * downloads, and otherwise started and asked for an immediate report.
     */
    protected open fun onDownloadChanged2(download: Download) {
        when (download.state) {
            Download.STATE_QUEUED,
            Download.STATE_DOWNLOADING,
            Download.STATE_REMOVING -> progressTracker.add(download.request.id)
            else -> Unit
        }

        if (progressTracker.hasActiveDownloads()) {
            progressTracker.refresh()
        } else {
            progressTracker.start()
            progressTracker.reportProgress()
        }
    }

    private fun handleDownloadRemoved(download: Download) {
        stateLock.read {
            if (released) return
            onDownloadRemoved2(download)
        }
    }

    /**
     * Once the last tracked download is removed, the tracker is started again so it can report the
     * new total.
     */
    protected open fun onDownloadRemoved2(download: Download) {
        progressTracker.remove(download.request.id)
        if (!progressTracker.hasActiveDownloads()) {
            progressTracker.start()
        }
    }

    private fun handleDownloadFailed(download: Download, exception: Exception?) {
        stateLock.read {
            if (released) return
            onDownloadFailed(download, exception)
        }
    }

    protected open fun onDownloadFailed(download: Download, exception: Exception?) {
        // 1001 is the failure reason reported when storage runs out
        if (download.failureReason == 1001) {
            notifyError(OfflineErrorCode.InsufficientStorage)
        } else {
            notifyError(OfflineErrorCode.DownloadFailed, exception?.message, exception)
        }
    }

    /**
     * Returns true only if the state changed, for example Downloaded to NotDownloaded; from
     * NotDownloaded it returns false.
     */
    protected fun resetOfflineState(): Boolean {
        val previousState = offlineOptionState
        offlineOptionState = OfflineOptionEntryState.NotDownloaded
        return previousState != offlineOptionState
    }

    /**
     * Returns true only when nextOptionState yields a state different from the current one.
     */
    protected fun applyDownloadState(download: Download): Boolean {
        val previousState = offlineOptionState
        offlineOptionState = previousState.toEntryState(download.state)
        return previousState != offlineOptionState
    }

    /**
     * Only thumbnail entries set the state; this returns true even when the stored value equals
     * the current one, and false for every other key.
     */
    protected fun applyTrackState(trackState: TrackEntry): Boolean {
        if (trackState.key is ThumbnailKey) {
            offlineOptionState = trackState.state.toEntryState()
            return true
        }
        return false
    }

    protected fun notifyProgress(progress: Float) {
        listener?.onProgress(progress)
    }

    protected fun notifyError(
        errorCode: OfflineErrorCode,
        message: String? = null,
        throwable: Exception? = null,
    ) {
        listener?.onError(errorCode, message, throwable)
    }

    /**
     * Flips loaded and failed while holding only the read lock, then reports a General error with
     * the exception's localized message.
     */
    private fun reportFailure(exception: Exception) {
        stateLock.read {
            if (released) return
            loaded = false
            failed = true
            notifyError(OfflineErrorCode.General, exception.localizedMessage, exception)
        }
    }

    protected abstract fun createDownloadHelper(
        dataSourceFactory: DataSource.Factory,
        context: Context
    ): DownloadHelper

    /**
     * Stream keys become download ids through the same per-content key builder used for the
     * thumbnail request id.
     */
    protected fun getStreamKeyString(streamKey: StreamKey): String {
        return makeDownloadKey(streamKey.toKeyString())
    }

    private fun makeDownloadKey(value: String): String {
        return buildDownloadKey(value, offlineContent)
    }

    /**
     * Builds at most one request, for the thumbnail track. It returns an empty list when either
     * the option or the source's thumbnail track is missing, or when the action is null or Delete.
     * For Download, the request carries the WebVTT MIME type and the serialized content as its
     * data.
     */
    override fun getDownloadRequests(
        offlineContentOptions: OfflineContentOptions,
    ): List<DownloadRequest> {
        val downloadRequests: MutableList<DownloadRequest> = mutableListOf()
        val thumbnailTrack = offlineContent.sourceConfig.thumbnailTrack

        val thumbnailOptionEntry = offlineContentOptions.thumbnailOption
        if (thumbnailOptionEntry != null && thumbnailTrack != null) {
            val data = offlineContent.serialize()
            when (thumbnailOptionEntry.action) {
                null -> return emptyList()
                OfflineOptionEntryAction.Download -> downloadRequests.add(
                    DownloadRequest.Builder(makeDownloadKey("thumb"), Uri.parse(thumbnailTrack.url))
                        .setMimeType(ManifestType.TextManifestType.WebVtt.mimeType)
                        .setData(data)
                        .build()
                )

                OfflineOptionEntryAction.Delete -> return emptyList()
            }
        }

        return downloadRequests.toList()
    }

    /**
     * Returns the thumbnail download key only when both the thumbnail option and the track exist and the action is
     * Delete; every other case gives an empty list.
     */
    override fun getDeleteKeys(
        offlineContentOptions: OfflineContentOptions,
    ): List<String> {
        val thumbnailTrack = offlineContent.sourceConfig.thumbnailTrack

        val thumbnailOptionEntry = offlineContentOptions.thumbnailOption
        if (thumbnailOptionEntry != null && thumbnailTrack != null) {
            when (thumbnailOptionEntry.action) {
                null -> return emptyList()
                OfflineOptionEntryAction.Download -> return emptyList()
                OfflineOptionEntryAction.Delete -> return listOf(makeDownloadKey("thumb"))
            }
        }

        return emptyList()
    }

    /**
     * Null when the source has no thumbnail track; otherwise the track id is paired with the
     * current thumbnail option state.
     */
    fun getThumbnailTrackState(): OfflineContentSettings? {
        val thumbnailTrack = offlineContent.sourceConfig.thumbnailTrack
        return thumbnailTrack?.let {
            ThumbnailSettings(
                id = it.id,
                optionState = offlineOptionState,
            )
        }
    }
}
