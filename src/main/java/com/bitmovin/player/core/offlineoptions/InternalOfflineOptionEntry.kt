package com.bitmovin.player.core.offlineoptions

import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.options.OfflineOptionEntry as PublicOfflineOptionEntry

/**
 * An option entry of a manifest track, known by its [streamKey].
 */
internal interface InternalOfflineOptionEntry : PublicOfflineOptionEntry {
    val streamKey: StreamKey
}
