package com.bitmovin.player.api.offline.options

/**
 * The thumbnail track offered for download, with the [action] chosen for it.
 */
interface ThumbnailOfflineOptionEntry {
    var action: OfflineOptionEntryAction?
}
