/*
 * A text track option of a manifest, with its bitrate, sample MIME type, codecs and language, a
 * fixed stream key and state, and an action the user may set.
 */
package com.bitmovin.player.core.offlineoptions

import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState

internal class TextOfflineOptionEntry(
    override val id: String?,
    val bitrate: Int,
    val sampleMimeType: String?,
    val codecs: String?,
    val language: String?,
    override val streamKey: StreamKey,
    override val state: OfflineOptionEntryState,
) : InternalOfflineOptionEntry {
    /**
     * Null until the user picks an action, so the track is left out of both downloads and deletes.
     */
    override var action: OfflineOptionEntryAction? = null
}
