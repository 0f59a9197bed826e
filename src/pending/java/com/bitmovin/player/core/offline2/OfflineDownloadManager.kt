/*
 * Wraps the media3 DownloadManager so that downloads only run while a license is reported, the
 * paused or resumable state survives restarts, and completed downloads are tallied on disk. The
 * manager registers itself as its own listener. pauseDownloads and resumeDownloads record a
 * pending transition in pauseState, and the next onIdle or onDownloadChanged callback settles it,
 * persists the state through OfflineStateStore and notifies OfflineStateListeners.
 * LicensedInternalHandler runs on the base class's internal thread: it gates task starts on the
 * license, handles the custom sync message and writes each stopped task's final state to the
 * index. The companion's licenseProvider and requirementsProvider must be assigned before the
 * handler or watcher factories run.
 */
package com.bitmovin.player.core.offline2

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloaderFactory
import androidx.media3.exoplayer.offline.WritableDownloadIndex
import androidx.media3.exoplayer.scheduler.Requirements
import androidx.media3.exoplayer.scheduler.RequirementsWatcher
import com.bitmovin.player.core.download2.DownloadManagerState
import com.bitmovin.player.core.offlinehandler.DownloadStateMapper
import com.bitmovin.player.core.offlinestore.LicenseProvider
import com.bitmovin.player.core.offlinestore.OfflineStateStore
import com.bitmovin.player.core.offlinestore.RequirementsProvider
import com.bitmovin.player.core.storage.ErrorUtils
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

/**
 * [DownloadManager] that persists its paused state and completed task statistics and only runs downloads
 * while the [licenseProvider] reports a license.
 */
internal open class OfflineDownloadManager(
    context: Context,
    downloadIndex: WritableDownloadIndex,
    downloaderFactory: DownloaderFactory,
    downloadStateFile: File,
    completedTaskCountFile: File,
    completedTaskWeightFile: File,
) : DownloadManager(context, downloadIndex, downloaderFactory), DownloadManager.Listener {

    /**
     * Holds the pending transition. Paused means a pause was requested and waits for onIdle,
     * Resumed means a resume waits for the next onDownloadChanged, and None means nothing is
     * pending.
     */
    private var pauseState = ResumeState.None
    /**
     * Listeners receive onPaused or onResumed only once a pending transition settles, not when it
     * is requested.
     */
    private val offlineStateListeners = HashSet<OfflineStateListener>()

    /**
     * Holds all internal state of the DownloadManager which might be interesting for other classes.
     */
    private val offlineStore: OfflineStateStore

    /**
     * A persisted Suspended state pauses the manager again, and any other stored state resumes it.
     * Registering itself as listener is what lets onIdle and onDownloadChanged settle later
     * transitions.
     */
    init {
        offlineStore = OfflineStateStore(completedTaskCountFile, completedTaskWeightFile, downloadStateFile)

        // Restore the persisted paused state
        if (offlineStore.getState() == DownloadManagerState.Suspended) {
            pauseDownloads()
        } else {
            resumeDownloads()
        }
        addListener(this)
    }

    /**
     * Both totals come from the store's in-memory values, which persist across restarts and are
     * reset only by clearState.
     */
    open val completedTaskCount: Int
        get() = offlineStore.getCompletedTaskCount()
    open val completedTaskWeight: Int
        get() = offlineStore.getCompletedTaskWeight()

    /**
     * Notifies [DownloadManager] that it should check for new offline tasks.
     */
    fun scheduleSyncTasks() {
        // The message is counted like the base class's own messages before it is sent, and the
        // internal handler routes MSG_CUSTOM_SYNC_TASKS to syncTasks on its own thread.
        pendingMessages++
        internalHandler.sendEmptyMessage(MSG_CUSTOM_SYNC_TASKS)
    }

    override fun createInternalHandler(
        internalThread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler
    ): DownloadManager.InternalHandler {
        // Swaps in the license-aware handler with the base class's current parallelism, retry and
        // paused settings plus the companion licenseProvider, whose lateinit read throws if it was
        // never assigned.
        return LicensedInternalHandler(
            internalThread, downloadIndex, downloaderFactory, mainHandler,
            maxParallelDownloads, minRetryCount, downloadsPaused, licenseProvider
        )
    }

    override fun createRequirementsWatcher(
        context: Context,
        requirementsListener: RequirementsWatcher.Listener,
        requirements: Requirements
    ): RequirementsWatcher {
        // The watcher comes from requirementsProvider, so the requirements argument is not used
        // and the provider decides what is watched.
        return requirementsProvider.createWatcher(context, requirementsListener)
    }

    /**
     * Method to reset the state of [DownloadManager] if needed.
     */
    fun clearState() {
        // Deletes the persisted state and both counters and reads them again. pauseState and
        // running downloads are left untouched.
        offlineStore.reloadState()
    }

    /**
     * Restarts the requirementsWatcher so that the current requirements are considered.
     */
    fun restartRequirementsWatcher() {
        // Builds a fresh watcher and feeds its start result straight into
        // onRequirementsStateChanged, so downloads stop or start for the current requirements
        // without waiting for a change callback.
        requirementsWatcher.stop()
        requirementsWatcher = createRequirementsWatcher(context, requirementsListener, requirements)
        val entrypointResult = requirementsWatcher.start()
        onRequirementsStateChanged(requirementsWatcher, entrypointResult)
    }

    /**
     * The requirements are supplied by the [requirementsProvider].
     */
    override fun getRequirements(): Requirements {
        return requirementsProvider.getRequirements()
    }

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, e: Exception?) {
        // Any download change after a requested resume counts as the resume taking effect: the
        // pending flag clears, Resumable is persisted and listeners hear onResumed once.
        synchronized(pauseState) {
            if (pauseState == ResumeState.Resumed) {
                pauseState = ResumeState.None
                offlineStore.setState(DownloadManagerState.Resumable)
                notifyResumed()
            }
        }
        // Only completed downloads add to the totals. For example, a completion mapped to weight 3
        // raises the count by 1 and the weight by 3.
        if (download.state == Download.STATE_COMPLETED) {
            offlineStore.incrementCompletedTaskCount()
            offlineStore.addCompletedTaskWeight(DownloadStateMapper.toCompletedTaskWeight(download))
        }
    }

    override fun onIdle(downloadManager: DownloadManager) {
        synchronized(pauseState) {
            // A requested pause settles when the base class reports idle. Suspended is then
            // persisted and onPaused fires.
            if (pauseState == ResumeState.Paused) {
                pauseState = ResumeState.None
                offlineStore.setState(DownloadManagerState.Suspended)
                notifyPaused()
            }
        }
    }

    /**
     * Keep track of the offline state after this method was called, because this can cause
     * further asynchronous actions. At the end of these actions it will either stay in [DownloadManagerState.Suspended]
     * or be set to [DownloadManagerState.Resumable]
     */
    override fun pauseDownloads() {
        synchronized(pauseState) {
            val oldPauseState = pauseState
            // Pausing while running turns None into Paused and issues the base pause. Pausing
            // while a resume is pending turns Resumed into None, and the base pause undoes it
            // without persisting anything. Pausing when already paused or with a pause pending
            // changes nothing.
            pauseState = when (pauseState) {
                ResumeState.None -> if (!downloadsPaused) {
                    ResumeState.Paused
                } else {
                    oldPauseState
                }

                ResumeState.Resumed -> ResumeState.None
                ResumeState.Paused -> oldPauseState
            }
            // The base call happens only on an actual transition, so repeated pause requests here
            // issue no extra base pauses.
            if (oldPauseState != pauseState) {
                super.pauseDownloads()
            }
        }
    }

    /**
     * Keep track of the offline state after this method was called, because this can cause
     * further asynchronous actions. At the end of these actions it will either stay in [DownloadManagerState.Suspended]
     * or be set to [DownloadManagerState.Resumable]
     */
    override fun resumeDownloads() {
        synchronized(pauseState) {
            val oldPauseState = pauseState
            // Resuming while paused turns None into Resumed. Resuming while a pause is pending
            // turns Paused into None, undoing it before onIdle could persist Suspended. Resuming
            // while running or with a resume already pending changes nothing.
            pauseState = when (pauseState) {
                ResumeState.None -> if (downloadsPaused) {
                    ResumeState.Resumed
                } else {
                    oldPauseState
                }

                ResumeState.Resumed -> oldPauseState
                ResumeState.Paused -> ResumeState.None
            }
            if (oldPauseState != pauseState) {
                super.resumeDownloads()
            }
        }
    }

    override fun setRequirements(requirements: Requirements) {
        // Requirements go to requirementsProvider together with the context instead of to the base
        // class. getRequirements and createRequirementsWatcher read from that same provider.
        requirementsProvider.updateRequirements(requirements, context)
    }

    /**
     * Returns the HashSet result, which is false when the listener was already registered.
     */
    open fun addOfflineStateListener(offlineStateListener: OfflineStateListener) =
        offlineStateListeners.add(offlineStateListener)

    /**
     * Returns false when the listener was not registered.
     */
    open fun removeOfflineStateListener(offlineStateListener: OfflineStateListener) =
        offlineStateListeners.remove(offlineStateListener)

    private fun notifyPaused() = offlineStateListeners.forEach(OfflineStateListener::onPaused)
    private fun notifyResumed() = offlineStateListeners.forEach(OfflineStateListener::onResumed)

    /**
     * Overrides [DownloadManager.InternalHandler] to skip download tasks, if the player is not licensed.
     */
    private class LicensedInternalHandler(
        thread: HandlerThread, downloadIndex: WritableDownloadIndex, downloaderFactory: DownloaderFactory,
        mainHandler: Handler, maxParallelDownloads: Int, minRetryCount: Int, downloadsPaused: Boolean,
        private val licenseProvider: LicenseProvider
    ) : DownloadManager.InternalHandler(
        thread,
        downloadIndex,
        downloaderFactory,
        mainHandler,
        maxParallelDownloads,
        minRetryCount,
        downloadsPaused
    ) {

        /**
         * Function we need to override, so we can incorporate the [licenseProvider].
         */
        @Override
        override fun canDownloadsRun(): Boolean {
            // Both conditions must hold, so while licenseProvider reports no license no download
            // starts, whatever the base conditions say.
            return licenseProvider.isLicenseGranted && super.canDownloadsRun()
        }

        /**
         * Function we need to override, so we can handle [MSG_CUSTOM_SYNC_TASKS]
         */
        @Override
        override fun handleCustomMessage(message: Message) {
            // Only the sync message is intercepted, and every other custom code reaches the base
            // class.
            if (message.what == MSG_CUSTOM_SYNC_TASKS) {
                syncTasks()
            } else {
                super.handleCustomMessage(message)
            }
        }

        /**
         * Marks the download as completed or failed, stores it in the index and notifies the main thread.
         */
        @Override
        override fun onDownloadTaskStopped(download: Download, e: java.lang.Exception?) {
            // A null exception means success, which yields STATE_COMPLETED with
            // FAILURE_REASON_NONE. A storage error yields STATE_FAILED with 1001, and any other
            // exception STATE_FAILED with FAILURE_REASON_UNKNOWN. Start time, content length, stop
            // reason and progress carry over, while the update time becomes now.
            val endReason = if (e == null) {
                Download.STATE_COMPLETED
            } else {
                Download.STATE_FAILED
            }

            // Set the final state and failure reason
            val newDownload = Download(
                download.request,
                endReason,
                download.startTimeMs,
                System.currentTimeMillis(),
                download.contentLength,
                download.stopReason,
                if (e == null) {
                    Download.FAILURE_REASON_NONE
                } else if (ErrorUtils.isDiskFull(e)) {
                    1001
                } else {
                    Download.FAILURE_REASON_UNKNOWN
                },
                download.progress
            )

            // The stopped task leaves the in-memory list before the update is built, so the
            // snapshot sent below no longer contains it.
            downloads.removeAt(getDownloadIndex(newDownload.request.id))
            try {
                downloadIndex.putDownload(newDownload)
            } catch (ioException: IOException) {
                // A failed index write is only logged, and the main thread is still sent the final
                // state.
                Log.e("Bitmovin", "Failed to update index.", ioException)
            }
            // isRemove is false and the list is a copy, so the main thread gets a fixed snapshot
            // while this thread keeps changing downloads.
            val message = mainHandler.obtainMessage(
                MSG_DOWNLOAD_UPDATE,
                DownloadManager.DownloadUpdate(newDownload, false, ArrayList(downloads), e)
            )
            message.sendToTarget()
        }
    }

    companion object {
        /**
         * Both providers are assigned from outside, and reading either before assignment throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var licenseProvider: LicenseProvider
        internal lateinit var requirementsProvider: RequirementsProvider
        private const val MSG_CUSTOM_SYNC_TASKS = 1001
        private const val MSG_DOWNLOAD_UPDATE = 3
    }
}
