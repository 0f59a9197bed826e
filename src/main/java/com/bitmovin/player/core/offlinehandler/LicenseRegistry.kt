/*
 * Holds one process-wide licence flag and one DownloadManager per content folder, pausing or
 * resuming every manager whenever the flag changes. The code resumes a manager only while the
 * licence is granted and the manager is not in the suspended set. Each manager keeps its download
 * index in a database in its content folder, reads through the cache that CacheProvider holds for
 * the content's data folder, and reports download changes to a track-state sync running on its own
 * handler thread.
 */
package com.bitmovin.player.core.offlinehandler

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.media3.database.DefaultDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.player.core.offlinedrm.DownloadStreamSync
import com.bitmovin.player.core.offline.CacheKeyAdapter
import com.bitmovin.player.core.offline.cacheDirectory
import com.bitmovin.player.core.offline.contentFolder
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.offline.OfflineContent
import java.io.File

/**
 * Whether the player licence allows downloads, and the download managers it gates: one per content folder, each
 * with its download index in that folder. Downloads stay paused (as a new download manager is) until the licence
 * is granted.
 */
internal object LicenseRegistry {
    object LicenseRegistryEntry {
        /**
         * Keyed by absolute content folder, so different File spellings of one folder share a
         * manager.
         */
        private val downloadManagers = mutableMapOf<File, DownloadManager>()

        /**
         * Volatile for reads outside the lock; it is written only in setGranted.
         */
        @Volatile
        var isLicensed = false
            private set

        /**
         * Managers paused by suspendDownloads. setGranted leaves these paused even when the
         * licence is granted.
         */
        private val suspended = mutableSetOf<DownloadManager>()
        private val streamSync by lazy {
            DownloadStreamSync(Handler(HandlerThread("trackStateIOHandler").apply { start() }.looper))
        }

        /** Keeps the track-state file of [offlineContent] in step with its downloads. */
        private class TrackStateSync(private val offlineContent: OfflineContent) : DownloadManager.Listener {
            override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) =
                streamSync.addDownload(offlineContent, download)

            override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) =
                streamSync.removeDownload(offlineContent, download)
        }

        @Synchronized
        fun setGranted(granted: Boolean) {
            isLicensed = granted
            // When granted, each manager that is not suspended resumes; when revoked, all managers
            // pause, suspended or not.
            downloadManagers.values.forEach { if (granted && it !in suspended) it.resumeDownloads() else it.pauseDownloads() }
        }

        /** Pauses the downloads of [downloadManager] until [resumeDownloads]. */
        @Synchronized
        fun suspendDownloads(downloadManager: DownloadManager) {
            suspended += downloadManager
            downloadManager.pauseDownloads()
        }

        /** Lets the downloads of [downloadManager] run again once the licence is granted. */
        @Synchronized
        fun resumeDownloads(downloadManager: DownloadManager) {
            suspended -= downloadManager
            // Without the licence the manager stays paused, and a later setGranted(true) resumes
            // it.
            if (isLicensed) downloadManager.resumeDownloads()
        }

        /**
         * Returns the existing manager for the folder if there is one, so the arguments of later
         * calls for that folder are ignored.
         */
        @Synchronized
        fun createOfflineDownloadManager(
            offlineContent: OfflineContent,
            context: Context,
            userAgent: String,
            @Suppress("UNUSED_PARAMETER") warningCallback: WarningCallback,
        ): DownloadManager = downloadManagers.getOrPut(offlineContent.contentFolder().absoluteFile) {
            val cacheFactory = CacheDataSource.Factory()
                .setCache(CacheProvider.getCache(offlineContent.cacheDirectory(), context))
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent(userAgent))
            // With a resource identifier callback, cache keys come from that callback for specs
            // that have no key of their own.
            offlineContent.resourceIdentifierCallback?.let {
                val cacheKeyFunction = CacheKeyAdapter.createCacheKeyFunction(it)
                cacheFactory.setCacheKeyFactory { dataSpec -> cacheKeyFunction(dataSpec) }
            }
            // The folder must exist before the database file inside it is opened.
            offlineContent.contentFolder().mkdirs()
            val database = object : SQLiteOpenHelper(context, File(offlineContent.contentFolder(), "downloads.db").path, null, 1) {
                override fun onCreate(db: SQLiteDatabase) = Unit
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            }
            // Runnable::run makes the downloaders do their work inline on the calling thread
            // rather than on a pool.
            DownloadManager(
                context,
                DefaultDownloadIndex(DefaultDatabaseProvider(database)),
                DefaultDownloaderFactory(cacheFactory, Runnable::run),
            ).apply {
                addListener(TrackStateSync(offlineContent))
                // A manager created after the grant resumes at once; otherwise it waits for
                // setGranted(true).
                if (isLicensed) resumeDownloads()
            }
        }
    }
}
