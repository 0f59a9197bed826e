package com.bitmovin.player.offline.service

import androidx.media3.exoplayer.offline.DownloadService

/**
 * The download service of offline content, which the app extends with its download manager, scheduler and
 * notifications; the offline content managers take its class (OfflineContentFactory.downloadServiceClass).
 */
abstract class BitmovinDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE)
