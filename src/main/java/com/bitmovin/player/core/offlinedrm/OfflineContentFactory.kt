/*
 * Builds offline content managers and holds the process-wide state they share: the download
 * service class, the current OfflineConfig and one coroutine scope provider.
 * createOfflineContentManager connects a main-thread event emitter, the offline content, a network
 * state provider, the DRM license manager and the download configurator. The configurator gets the
 * license manager's remaining-duration query as a function reference. applyOfflineConfig stores a
 * new config and asks the download service to reload it.
 */
package com.bitmovin.player.core.offlinedrm

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.offline.DownloadService
import com.bitmovin.player.api.offline.OfflineConfig
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.util2.DownloadIntentFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline.service.OfflineDownloadConfigurator

internal object OfflineContentFactory {

    /**
     * Stays null until the setter runs or the getter first falls back to the default class.
     */
    private var configuredDownloadServiceClass: Class<out DownloadService>? = null

    // Falls back to BitmovinDownloadService when no download service was set before.
    var downloadServiceClass: Class<out DownloadService>
        set(value) {
            val current = configuredDownloadServiceClass
            // Setting the same class again is allowed, but a different class throws. For example,
            // setting A and then A succeeds, while setting A and then B throws.
            if (current != null && current != value) {
                throw IllegalArgumentException("Using different download services is not allowed. Already set to ${configuredDownloadServiceClass?.simpleName}")
            }
            configuredDownloadServiceClass = value
        }
        get() {
            // The fallback is stored, so the first read fixes the class to
            // BitmovinDownloadService. Any later attempt to set a different class then throws.
            return configuredDownloadServiceClass ?: BitmovinDownloadService::class.java.also { configuredDownloadServiceClass = it }
        }

    var offlineConfig: OfflineConfig = OfflineConfig()
        private set
    /**
     * A single scope provider is shared by every manager this factory creates.
     */
    private val scopeProvider = ScopeProvider.create()

    fun createOfflineContentManager(
        sourceConfig: SourceConfig,
        location: String,
        id: String,
        listener: OfflineContentManagerListener,
        context: Context,
        callback: ResourceIdentifierCallback?,
    ): OfflineContentManager {
        val eventEmitter = PlayerEventEmitter(Handler(context.mainLooper))
        val offlineContent = OfflineContent(sourceConfig, location, id, callback)
        val networkStateProvider = NetworkStateProvider(context)
        val offlineDrmManager = OfflineDrmLicenseManager(offlineContent, listener, eventEmitter, context, networkStateProvider, scopeProvider)
        // The configurator and the DRM manager share the same content, emitter and network state
        // provider instances.
        val offlineDownloadManager = OfflineDownloadConfigurator(
            offlineContent,
            listener,
            eventEmitter,
            context,
            downloadServiceClass,
            networkStateProvider,
            offlineDrmManager::getRemainingOfflineLicenseDuration,
            scopeProvider,
        )
        return OfflineContentManagerImpl(offlineDrmManager, offlineDownloadManager, eventEmitter)
    }

    fun applyOfflineConfig(context: Context, offlineConfig: OfflineConfig) {
        // The new config is stored before the reload intent is sent, and managers created
        // afterwards report it in their creation event.
        OfflineContentFactory.offlineConfig = offlineConfig

        DownloadIntentFactory.get()
            .createIntent(context, downloadServiceClass)
            .apply { action = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION" }
            .also { context.startService(it) }
    }
}
