package com.bitmovin.player.api.offline

import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.offline.options.OfflineContentOptions

/**
 * Downloads, deletes and licenses the offline content of one source.
 */
interface OfflineContentManager : EventEmitter<OfflineEvent> {
    fun getOptions()

    fun process(offlineContentOptions: OfflineContentOptions)

    fun getOfflineSourceConfig(): OfflineSourceConfig

    fun getUsedStorage(): Long

    fun deleteAll()

    fun suspend()

    fun resume()

    fun downloadLicense()

    fun renewOfflineLicense()

    fun releaseLicense()

    fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation

    fun release()
}
