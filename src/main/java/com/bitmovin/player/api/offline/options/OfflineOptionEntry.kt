package com.bitmovin.player.api.offline.options

/**
 * A track offered for download: its [state] and the [action] chosen for it.
 */
interface OfflineOptionEntry {
    val id: String?
    val state: OfflineOptionEntryState
    var action: OfflineOptionEntryAction?
}
