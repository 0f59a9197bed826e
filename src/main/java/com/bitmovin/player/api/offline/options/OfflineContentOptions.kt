package com.bitmovin.player.api.offline.options

/**
 * What can be downloaded of a source, and the actions chosen for it.
 */
interface OfflineContentOptions {
    val thumbnailOption: ThumbnailOfflineOptionEntry?
    val videoOptions: List<OfflineOptionEntry>
    val audioOptions: List<AudioOfflineOptionEntry>
    val textOptions: List<OfflineOptionEntry>
}
