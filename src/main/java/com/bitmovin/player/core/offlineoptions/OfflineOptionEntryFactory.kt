/*
 * Flattens the video, audio and text options of content into entries that carry stream keys, and
 * picks the stream keys of those with a given action.
 */
package com.bitmovin.player.core.offlineoptions

import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction

internal object OfflineOptionEntryFactory {
    /**
     * Entries that do not carry a stream key are dropped, and the order stays video, then audio,
     * then text.
     */
    fun createEntries(options: OfflineContentOptions): List<InternalOfflineOptionEntry> =
        (options.videoOptions + options.audioOptions + options.textOptions).filterIsInstance<InternalOfflineOptionEntry>()
}

/**
 * An entry with no action never matches.
 */
internal fun List<InternalOfflineOptionEntry>.filterByAction(action: OfflineOptionEntryAction): List<StreamKey> =
    filter { it.action == action }.map { it.streamKey }

