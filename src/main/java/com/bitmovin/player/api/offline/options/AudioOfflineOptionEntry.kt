package com.bitmovin.player.api.offline.options

/**
 * An audio track offered for download.
 */
interface AudioOfflineOptionEntry : OfflineOptionEntry {
    val channelCount: Int
    val sampleRate: Int
}
