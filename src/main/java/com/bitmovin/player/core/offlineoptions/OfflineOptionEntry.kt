/*
 * Describes one manifest track that has no more specific type, by index, label, language and MIME
 * type, with a fixed stream key and state and an action the user may set.
 */
package com.bitmovin.player.core.offlineoptions

import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState

internal open class OfflineOptionEntry(
    override val id: String?,
    val index: Int,
    val label: String?,
    val languageCode: String?,
    val mimeType: String?,
    override val streamKey: StreamKey,
    override val state: OfflineOptionEntryState,
) : InternalOfflineOptionEntry {
    /**
     * Stays null until an action is chosen, and a null action matches no filter.
     */
    override var action: OfflineOptionEntryAction? = null
}
