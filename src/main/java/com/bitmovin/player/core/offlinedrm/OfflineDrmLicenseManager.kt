/*
 * Manages the DRM license of one `OfflineContent`: it updates the license in the background, reads
 * the remaining license duration and releases the license. Results reach callers through
 * `OfflineEvent` errors, warnings and info messages on the event emitter, and through the
 * listener's `onDrmLicenseUpdated`. Each public method is `@Synchronized` and first checks the
 * `released` flag. `release` cancels the coroutine scope and drops the context and listener, so
 * any later call throws `IllegalStateException`. Warnings from the DRM code are sent through local
 * handlers, and source warning codes are converted to offline warning codes before they are
 * emitted.
 */
package com.bitmovin.player.core.offlinedrm

import android.content.Context
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.exception.DrmSessionException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException as DeficiencyUnsupportedDrmException
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.drm.DrmLicenseStore
import com.bitmovin.player.core.drm.fromFile
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.drm4.DrmLicenses
import com.bitmovin.player.core.offline.contentFolder
import com.bitmovin.player.core.offline.licenseFile
import com.bitmovin.player.core.offline.UserAgentProvider
import com.bitmovin.player.core.storage.DeficiencyMessageResolver
import com.bitmovin.player.core.storage.InfoCallback
import com.bitmovin.player.core.storage.OfflineWarningCallback
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.core.storage.toOfflineWarningCode
import com.bitmovin.player.offline.OfflineContent
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class OfflineDrmLicenseManager(
    private val offlineContent: OfflineContent,
    private var listener: OfflineContentManagerListener?,
    private val eventEmitter: EventEmitter2,
    context: Context,
    private val networkStateProvider: NetworkStateProvider,
    private val scopeProvider: ScopeProvider,
) : DrmLicenseManager {

    /**
     * Nullable so that `release` can drop it. After that, `requireAppContext` throws.
     */
    private var appContext: Context? = context.applicationContext

    /**
     * Computed once at construction and passed as the user agent or session tag to every DRM call
     * below.
     */
    private val sessionTag = UserAgentProvider.getUserAgent(requireAppContext())
    /**
     * A main-thread scope. `performLicenseUpdate` moves the blocking work to the IO dispatcher,
     * and `release` cancels this scope.
     */
    private val scope = scopeProvider.createMainScope("OfflineDrmLicenseManager")

    private val offlineWarningHandler = { code: OfflineWarningCode, message: String ->
        eventEmitter.emit(OfflineEvent.Warning(code, message))
    }
    /**
     * Converting the code lets source and offline warnings share one path to
     * `OfflineEvent.Warning`.
     */
    private val sourceWarningHandler = { code: SourceWarningCode, message: String ->
        offlineWarningHandler(code.toOfflineWarningCode(), message)
    }
    private val infoHandler = InfoCallback { message ->
        eventEmitter.emit(OfflineEvent.Info(message))
    }

    private var released = false
    /**
     * Keeps only the most recent update coroutine, so a new request can cancel the one before it.
     */
    private var licenseJob: Job? = null

    @Synchronized
    @Throws(NoConnectionException::class)
    override fun updateDrmLicense(force: Boolean) {
        ensureNotReleased()

        // Connectivity is checked before anything is launched, so a missing connection reaches the
        // caller as a thrown exception, not as an event.
        if (!networkStateProvider.isConnected()) {
            throw NoConnectionException("No network connection available")
        }
        // When a cancelled job later catches an exception, its `ensureActive` calls throw instead
        // of emitting a stale error event.
        licenseJob?.cancel()
        // Returns at once. The outcome arrives later as events or a listener callback.
        licenseJob = scope.launch { performLicenseUpdate(force) }
    }

    @Synchronized
    override fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation {
        ensureNotReleased()

        val drmFile = offlineContent.licenseFile()
        val drmLicenseStore = DrmLicenseStore(drmFile)
        // If no key set id is stored, `read` yields null and `getLicenseInformation` returns `(0,
        // 0)` without making a DRM call.
        return getLicenseInformation(drmLicenseStore.read())
    }

    @Synchronized
    override fun releaseLicense() {
        ensureNotReleased()

        try {
            val drmFile = offlineContent.licenseFile()
            val drmLicenseStore = fromFile(drmFile)
            // With no stored license, the method returns quietly: no event, no store change, no
            // listener call.
            val keySetId = drmLicenseStore.read() ?: return
            val drmConfig = offlineContent.sourceConfig.drmConfig
            // Without a DRM config the stored key set id is kept, and only an error event is
            // emitted.
            if (drmConfig == null) {
                eventEmitter.emit(
                    OfflineEvent.Error(
                        OfflineErrorCode.DrmUnsupported,
                        DeficiencyMessageResolver.resolve(requireAppContext(), OfflineErrorCode.DrmUnsupported)
                    )
                )
                return
            }

            // A failed release is reported only as a warning. Execution then continues to clear
            // the store and notify the listener.
            try {
                DrmLicenses.releaseLicense(
                    keySetId,
                    drmConfig,
                    sessionTag,
                    WarningCallback(sourceWarningHandler)
                )
            } catch (e: DrmSession.DrmSessionException) {
                eventEmitter.emit(
                    OfflineEvent.Warning(
                        OfflineWarningCode.DrmLicenseReleaseFailed,
                        DrmLicenses.releaseErrorMessage + " Reason: ${e.message}"
                    )
                )
                e.printStackTrace()
            }
            // Runs whether or not the release call above succeeded, so the local key set id is
            // always forgotten here.
            drmLicenseStore.clear()
            notifyLicenseUpdated()
        } catch (e: UnsupportedDrmException) {
            // In this method, the media3 `UnsupportedDrmException` is reported as `DrmGeneral` and
            // carries its message.
            eventEmitter.emit(
                OfflineEvent.Error(
                    OfflineErrorCode.DrmGeneral,
                    DeficiencyMessageResolver.resolve(requireAppContext(), OfflineErrorCode.DrmGeneral, e.message ?: ""),
                    e
                )
            )
        } catch (e: IOException) {
            // Any `IOException` from opening, reading or clearing the license store is reported
            // with the content folder path.
            eventEmitter.emit(
                OfflineEvent.Error(
                    OfflineErrorCode.FileAccessDenied,
                    DeficiencyMessageResolver.resolve(
                        requireAppContext(),
                        OfflineErrorCode.FileAccessDenied,
                        offlineContent.contentFolder().path
                    )
                )
            )
        }
    }

    @Synchronized
    override fun release() {
        ensureNotReleased()
        // The flag is set before the scope is cancelled. An update already inside its IO block
        // then sees `released` when it returns and skips the listener. Calling `release` a second
        // time throws.
        released = true
        scope.cancel()
        appContext = null
        listener = null
    }

    @Synchronized
    fun getLicenseInformation(keySetId: ByteArray?): DrmLicenseInformation {
        ensureNotReleased()

        return try {
            // This exception type is not caught by the media3 catches below, so it reaches the
            // caller unchanged.
            val drmConfig = offlineContent.sourceConfig.drmConfig
                ?: throw DeficiencyUnsupportedDrmException("Only Widevine DRM protection is supported")

            // A null key set id gives `DrmLicenseInformation(0, 0)` without any DRM query.
            // Otherwise the two values of the returned pair become the two constructor arguments,
            // in order.
            val licenseInfo = keySetId?.let {
                DrmLicenses.getLicenseDurationRemainingSec(keySetId, drmConfig.licenseUrl, sessionTag)
                    .let { DrmLicenseInformation(it.first, it.second) }
            } ?: DrmLicenseInformation(0, 0)
            return licenseInfo
        } catch (e: DrmSession.DrmSessionException) {
            // The media3 exceptions are wrapped again as the player's own exception types, built
            // from their cause, not from the exception itself.
            throw DrmSessionException(e.cause)
        } catch (e: UnsupportedDrmException) {
            throw DeficiencyUnsupportedDrmException(e.cause)
        }
    }

    private suspend fun performLicenseUpdate(force: Boolean) {
        try {
            val licenseUpdated = withContext(scopeProvider.dispatchers.io) {
                // Unlike the download scheduler, this passes null stream keys and forwards `force`
                // as `renewLicense`.
                val drmUpdateTask = OfflineLicenseUpdater(
                    offlineContent = offlineContent,
                    userAgent = sessionTag,
                    renewLicense = force,
                    streamKeys = null,
                    sourceWarningCallback = WarningCallback(sourceWarningHandler),
                    sourceInfoCallback = infoHandler,
                    offlineWarningCallback = OfflineWarningCallback(offlineWarningHandler),
                    context = requireAppContext()
                )
                // The Boolean result of `updateDrmLicense` becomes the value of the `withContext`
                // block and is returned to the main scope.
                drmUpdateTask.updateDrmLicense()
            }

            // The listener hears only about updates that report a change.
            if (licenseUpdated) {
                notifyLicenseUpdatedIfActive()
            }
        } catch (e: DrmSession.DrmSessionException) {
            // If this job was cancelled by a newer update or by `release`, this throws
            // `CancellationException`. No error is emitted, and `requireAppContext` is never
            // reached after release.
            currentCoroutineContext().ensureActive()
            eventEmitter.emit(
                OfflineEvent.Error(
                    OfflineErrorCode.DrmGeneral,
                    DeficiencyMessageResolver.resolve(requireAppContext(), OfflineErrorCode.DrmGeneral, e.message ?: ""),
                    e
                )
            )
        } catch (e: IOException) {
            currentCoroutineContext().ensureActive()
            eventEmitter.emit(
                OfflineEvent.Error(
                    OfflineErrorCode.FileAccessDenied,
                    DeficiencyMessageResolver.resolve(
                        requireAppContext(),
                        OfflineErrorCode.FileAccessDenied,
                        offlineContent.contentFolder().path
                    )
                )
            )
        } catch (e: UnsupportedDrmException) {
            currentCoroutineContext().ensureActive()
            eventEmitter.emit(
                OfflineEvent.Error(
                    OfflineErrorCode.DrmUnsupported,
                    DeficiencyMessageResolver.resolve(requireAppContext(), OfflineErrorCode.DrmUnsupported),
                    e
                )
            )
        } catch (e: InterruptedException) {
            // This branch has no `ensureActive` check, so the warning is emitted even if the job
            // was cancelled.
            eventEmitter.emit(
                OfflineEvent.Warning(
                    OfflineWarningCode.DrmGeneral,
                    "DRM license update was canceled."
                )
            )
            e.printStackTrace()
        }
    }

    private fun notifyLicenseUpdatedIfActive() {
        // `release` may have run while the IO work was in progress, so the flag is checked again
        // here before the listener is called.
        if (released) return
        notifyLicenseUpdated()
    }

    private fun notifyLicenseUpdated() {
        listener?.onDrmLicenseUpdated(offlineContent.sourceConfig)
    }

    private fun ensureNotReleased() {
        check(!released) { "You must not use the OfflineContentManager after it has been released." }
    }

    private fun requireAppContext() =
        checkNotNull(appContext) { "You must not use the OfflineContentManager after it has been released." }
}
