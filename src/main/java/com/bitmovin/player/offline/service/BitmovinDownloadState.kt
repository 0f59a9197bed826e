package com.bitmovin.player.offline.service

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState

/**
 * The state of one download of the download service: its [state], how much of it is done ([downloadedPercentage],
 * -1 when unknown) and its [downloadedBytes].
 */
data class BitmovinDownloadState(
    val state: OfflineOptionEntryState,
    val downloadedPercentage: Float,
    val downloadedBytes: Long,
)
