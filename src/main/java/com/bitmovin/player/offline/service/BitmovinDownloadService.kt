package com.bitmovin.player.offline.service

import androidx.media3.exoplayer.offline.DownloadService

/**
 * The download service of offline content, which the app extends with its download manager, scheduler and
 * notifications; the offline content managers take its class (OfflineContentFactory.downloadServiceClass).
 * The app passes the id of its foreground notification, or FOREGROUND_NOTIFICATION_ID_NONE to run without one.
 */
abstract class BitmovinDownloadService(foregroundNotificationId: Int) : DownloadService(foregroundNotificationId)
