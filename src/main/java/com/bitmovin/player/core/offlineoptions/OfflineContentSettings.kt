package com.bitmovin.player.core.offlineoptions

import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.offline.options.ThumbnailOfflineOptionEntry

/**
 * Options that stand beside the tracks of the manifest, such as the thumbnail track.
 */
internal sealed interface OfflineContentSettings

internal class ThumbnailSettings(
    val id: String?,
    val optionState: OfflineOptionEntryState,
) : OfflineContentSettings, ThumbnailOfflineOptionEntry {
    override var action: OfflineOptionEntryAction? = null
}
