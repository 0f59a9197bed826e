/*
 * Checks the player license for a media3 DownloadService and records the result in
 * LicenseRegistry. Construction reads the stored license key, builds a LicenseManager that reports
 * to a main-thread event emitter, registers listeners, and starts the check. If the license is
 * denied, the listeners mark it as not granted, post a notification and idle the service. If it is
 * validated, they record the status and send the service an INIT intent. release disposes the
 * license manager.
 */
package com.bitmovin.player.core.offlinedrm

import android.content.Context
import android.os.Handler
import androidx.core.app.NotificationCompat
import androidx.media3.common.util.Log
import androidx.media3.common.util.NotificationUtil
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.ui.R
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.injection.LicenseManager
import com.bitmovin.player.core.injection.LicenseStatus
import com.bitmovin.player.core.injection.LicenseStatusStore
import com.bitmovin.player.core.offlinehandler.LicenseRegistry
import com.bitmovin.player.core.offlinestore.LicenseProvider
import com.bitmovin.player.core.playback.PlayerFactory
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.HttpRequester
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.bitmovin.player.core.storage.ErrorEventEmitter

private const val TAG = "Bitmovin"

internal class DownloadLicenseHandler(
    context: Context,
    private val downloadService: DownloadService,
    private val notificationChannelId: String?,
    private val notificationId: Int,
) : LicenseProvider {
    private val applicationContext = context.applicationContext
    /**
     * Events are posted through a Handler on the main looper, so the listeners registered below
     * run on the main thread.
     */
    private val eventEmitter = PlayerEventEmitter(Handler(applicationContext.mainLooper))

    private val licenseValidator = ErrorEventEmitter(applicationContext, eventEmitter)
    private val licenseConfig = DefaultSdkConfig(applicationContext, PlayerConfig())

    private val licenseManager: LicenseStatusStore

    /**
     * Read live from the license manager, so the value can change after construction once
     * validation finishes.
     */
    override val isLicenseGranted: Boolean
        get() = licenseManager.status == LicenseStatus.Granted

    init {
        val licenseKey = PlayerFactory.readLicenseKey(applicationContext)
            ?: throw LicenseKeyMissingException()
        val licenseHolder = LicenseKeyHolder(licenseKey)
        val scopeProvider = ScopeProvider.create()
        val remoteClient = HttpRequester(scopeProvider)
        licenseManager = LicenseManager(
            scopeProvider,
            eventEmitter,
            licenseHolder,
            licenseConfig,
            licenseValidator,
            remoteClient,
        )

        // Listeners are attached before start, so no result of the check is emitted while nothing
        // is listening.
        registerEventListeners()
        licenseManager.start()
        // Records the status as it stands right after start. The LicenseValidated listener
        // overwrites it once validation reports back.
        LicenseRegistry.LicenseRegistryEntry.setGranted(isLicenseGranted)
    }

    fun release() {
        licenseManager.dispose()
    }

    private fun registerEventListeners() {
        eventEmitter.on(PlayerEvent.Error::class) { error ->
            when (error.code) {
                // Only these two codes count as a license denial. Every other player error is
                // ignored here.
                PlayerErrorCode.LicenseKeyNotFound, PlayerErrorCode.LicenseAuthenticationFailed -> {
                    LicenseRegistry.LicenseRegistryEntry.setGranted(false)
                    showLicenseErrorNotification()
                    downloadService.onIdle()
                }
                else -> Unit
            }
        }

        eventEmitter.on(PlayerEvent.LicenseValidated::class) {
            LicenseRegistry.LicenseRegistryEntry.setGranted(isLicenseGranted)
            // Re-sends the service its INIT action so that it can resume work now that the license
            // is granted.
            val intent = DownloadService.getIntent(
                applicationContext,
                downloadService::class.java,
                "androidx.media3.exoplayer.downloadService.action.INIT",
            )
            try {
                downloadService.startService(intent)
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Could not reinit downloadService, after granted license")
                e.printStackTrace()
            }
        }
    }

    private fun showLicenseErrorNotification() {
        // Without a channel id the denial is still recorded and the service is still idled, but no
        // notification is shown.
        notificationChannelId ?: return
        val notification = NotificationCompat.Builder(applicationContext, notificationChannelId)
            .setSmallIcon(R.drawable.bmp_legacy_controls_play)
            .setContentTitle("License Error")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("Player license was denied"),
            )
            .build()
        // Posting under the same notificationId replaces any earlier notification with that id
        // instead of adding another.
        NotificationUtil.setNotification(applicationContext, notificationId, notification)
    }

}
