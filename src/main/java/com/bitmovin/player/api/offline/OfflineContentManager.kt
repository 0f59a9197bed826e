package com.bitmovin.player.api.offline

import android.content.Context
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.offlinedrm.OfflineContentFactory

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

    companion object {
        /**
         * The offline content manager of the source of [sourceConfig], whose data is kept in the folder [id] of
         * [location]; [listener] is told about its options, progress and licence.
         */
        @JvmStatic
        @JvmOverloads
        fun getOfflineContentManager(
            sourceConfig: SourceConfig,
            location: String,
            id: String,
            listener: OfflineContentManagerListener,
            context: Context,
            resourceIdentifierCallback: ResourceIdentifierCallback? = null,
        ): OfflineContentManager = OfflineContentFactory.createOfflineContentManager(
            sourceConfig, location, id, listener, context, resourceIdentifierCallback,
        )
    }
}
