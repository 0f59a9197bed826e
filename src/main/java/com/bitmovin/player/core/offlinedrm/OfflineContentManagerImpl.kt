/*
 * Implements the public OfflineContentManager by delegating every call to one of two
 * collaborators. License calls go to the DRM license manager, and download, storage and option
 * calls go to the download manager. Event subscription calls go to the shared offline event
 * emitter until release is called. After that they are silently ignored.
 */
package com.bitmovin.player.core.offlinedrm

import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.internal.debug.maybeSetupDebugLogging
import com.bitmovin.player.core.logging.OfflineLoggingConfig
import com.bitmovin.player.offline.service.OfflineDownloadConfigurator
import kotlin.reflect.KClass

internal class OfflineContentManagerImpl(
    private val drmLicenseManager: OfflineDrmLicenseManager,
    private val downloadManager: OfflineDownloadConfigurator,
    private val eventEmitter: EventEmitter2,
) : OfflineContentManager {
    /**
     * Only release sets this flag, and nothing resets it, so a released instance stays released.
     */
    private var released: Boolean = false

    init {
        maybeSetupDebugLogging(this, OfflineLoggingConfig.INSTANCE)
        // Emitted once per instance at construction, with the environment description and the
        // config held by OfflineContentFactory at that moment.
        eventEmitter.emit(OfflineEvent.Info("OfflineContentManager created with environment ${EnvironmentUtil.getEnvironmentDescription()} and config ${OfflineContentFactory.offlineConfig}"))
    }

    override fun deleteAll() {
        downloadManager.deleteAll()
    }

    @Throws(NoConnectionException::class)
    override fun downloadLicense() {
        // The flag separates a first license download (false) from a renewal (true, see
        // renewOfflineLicense).
        drmLicenseManager.updateDrmLicense(false)
    }

    override fun getOfflineSourceConfig(): OfflineSourceConfig = downloadManager.getOfflineSourceConfig()

    override fun getOptions() {
        downloadManager.getOptions()
    }

    override fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation = drmLicenseManager.getRemainingOfflineLicenseDuration()

    override fun getUsedStorage(): Long = downloadManager.getUsedStorage()

    override fun releaseLicense() {
        drmLicenseManager.releaseLicense()
    }

    @Throws(NoConnectionException::class)
    override fun renewOfflineLicense() {
        drmLicenseManager.updateDrmLicense(true)
    }

    override fun resume() {
        downloadManager.resume()
    }

    override fun suspend() {
        downloadManager.suspend()
    }

    @Throws(NoConnectionException::class)
    override fun process(offlineContentOptions: OfflineContentOptions) {
        downloadManager.process(offlineContentOptions)
    }

    override fun release() {
        // The flag is set before the collaborators are released, so subscription calls made from
        // then on do nothing.
        released = true
        drmLicenseManager.release()
        downloadManager.release()
    }

    override fun <E : OfflineEvent> next(eventClass: KClass<E>, action: (E) -> Unit) {
        // After release, subscribing is a no-op rather than an error, and the same holds for on
        // and both off overloads below.
        if (released)
            return
        eventEmitter.next(eventClass, action)
    }

    override fun <E : OfflineEvent> on(eventClass: KClass<E>, action: (E) -> Unit) {
        if (released)
            return
        eventEmitter.on(eventClass, action)
    }

    override fun <E : OfflineEvent> off(eventClass: KClass<E>, action: (E) -> Unit) {
        if (released)
            return
        eventEmitter.off(eventClass, action)
    }

    override fun <E : OfflineEvent> off(action: (E) -> Unit) {
        if (released)
            return
        eventEmitter.off(action)
    }
}
