package com.bitmovin.player.api.offline.options

/**
 * What to do with an offline option entry.
 */
enum class OfflineOptionEntryAction {
    Download,
    Delete,
}
