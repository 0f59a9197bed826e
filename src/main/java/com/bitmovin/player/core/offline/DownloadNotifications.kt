/*
 * Builds the Android notifications shown while offline content downloads, when it fails and when
 * it completes. The progress notification folds all download states into one title and one bar:
 * downloaded and failed items are skipped, deleting items only select the removing title, and the
 * rest are averaged. Every notification goes through createBuilder, which sets the icon, the
 * optional title, the tap intent and the expanded message.
 */
package com.bitmovin.player.core.offline

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.media3.exoplayer.R
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.service.BitmovinDownloadState

internal object DownloadNotifications {
    /**
     * Sentinel resource id meaning "no title". getStatusTextRes returns it when nothing is paused,
     * downloading or removing, and createBuilder then sets no title.
     */
    private const val noTitle = 0

    @JvmStatic
    fun buildProgressNotification(
        context: Context,
        smallIcon: Int,
        channelId: String,
        pendingIntent: PendingIntent?,
        message: String?,
        downloadStates: Array<BitmovinDownloadState>,
        notMetRequirements: Int
    ): Notification {
        // This sums the known percentages of active items and is divided by active below, so 40
        // and 80 over two items give 60.
        var totalPercentage = 0f
        var active = 0
        var hasDownloadPercentage = false
        var hasDownloadedBytes = false

        var isDeleting = false

        for (state in downloadStates) {
            //  Dont consider a downloaded or failed item
            if (state.state == OfflineOptionEntryState.Downloaded ||
                state.state == OfflineOptionEntryState.Failed) continue

            // An item in the process of being deleted only marks the removal
            if (state.state == OfflineOptionEntryState.Deleting) {
                isDeleting = true
                continue
            }

            // -1 marks an unknown percentage. Such an item still counts as active but adds nothing
            // to the sum, so 50 plus one unknown gives 25.
            if (state.downloadedPercentage != -1f) {
                totalPercentage += state.downloadedPercentage
                hasDownloadPercentage = true
            }
            hasDownloadedBytes = hasDownloadedBytes || state.downloadedBytes > 0
            active++
        }

        // This is true for an empty array, since all() holds vacuously, and then no progress bar
        // is set. Suspended items also count as active above.
        val suspended = downloadStates.all { it.state == OfflineOptionEntryState.Suspended }

        val builder = createBuilder(
            context,
            smallIcon,
            channelId,
            pendingIntent,
            message,
            getStatusTextRes(
                isSuspended = suspended,
                isDownloading = active > 0,
                isRemoving = isDeleting
            )
        )

        if (!suspended) {
            // The bar is determinate only when some item reports a percentage or no item has
            // downloaded bytes. Active items with bytes but no percentage give an indeterminate
            // bar, and so does having no active items.
            val (progress, hasFixedProgress) = if (active > 0)
                ((totalPercentage / active).toInt() to
                    (hasDownloadPercentage || !hasDownloadedBytes))
            else
                0 to false

            builder.setProgress(100, progress, !hasFixedProgress)
        }

        // An ongoing notification cannot be swiped away while work continues.
        builder.setOngoing(true)
        builder.setShowWhen(false)

        return builder.build()
    }

    @JvmStatic
    fun buildFailedNotification(
        context: Context,
        smallIcon: Int,
        channelId: String,
        pendingIntent: PendingIntent?,
        message: String?
    ): Notification =
        createBuilder(
            context,
            smallIcon,
            channelId,
            pendingIntent,
            message,
            R.string.bmp_download_failed
        ).build()

    /**
     * The order of checks sets the priority: paused beats downloading, which beats removing. A mix
     * of active and deleting items therefore shows downloading.
     */
    private fun getStatusTextRes(isSuspended: Boolean, isDownloading: Boolean, isRemoving: Boolean): Int {
        return when {
            isSuspended -> R.string.bmp_download_paused
            isDownloading -> R.string.bmp_download_downloading
            isRemoving -> R.string.bmp_download_removing
            else -> noTitle
        }
    }

    @JvmStatic
    fun buildCompletedNotification(
        context: Context,
        smallIcon: Int,
        channelId: String,
        pendingIntent: PendingIntent?,
        message: String?
    ): Notification =
        createBuilder(
            context,
            smallIcon,
            channelId,
            pendingIntent,
            message,
            R.string.bmp_download_completed
        ).build()

    private fun createBuilder(
        context: Context,
        smallIcon: Int,
        channelId: String,
        pendingIntent: PendingIntent?,
        message: String?,
        @StringRes titleString: Int
    ): NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(smallIcon)
        .apply {
            if (titleString != noTitle) setContentTitle(context.resources.getString(titleString))
            pendingIntent?.let { pendingIntent -> setContentIntent(pendingIntent) }
            // Big-text style lets a long message expand instead of being cut to one line.
            message?.let { message -> setStyle(NotificationCompat.BigTextStyle().bigText(message)) }
        }
}
