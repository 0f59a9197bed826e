package com.bitmovin.player.core.offlinehandler

import androidx.media3.exoplayer.offline.DownloadRequest
import com.bitmovin.player.api.offline.options.OfflineContentOptions

/**
 * Offers the options of one offline content and turns the chosen actions into download requests and delete keys.
 */
internal interface OfflineDownloader {
    fun isLoaded(): Boolean

    fun isFailed(): Boolean

    fun getOptions(): OfflineContentOptions

    fun getDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest>

    fun getDeleteKeys(offlineContentOptions: OfflineContentOptions): List<String>

    fun setListener(listener: DownloadStateListener?)

    fun release()
}
