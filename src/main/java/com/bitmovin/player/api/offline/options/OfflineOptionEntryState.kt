package com.bitmovin.player.api.offline.options

/**
 * The download state of an offline option entry.
 */
enum class OfflineOptionEntryState {
    NotDownloaded,
    Downloaded,
    Deleting,
    Suspended,
    Failed,
}
