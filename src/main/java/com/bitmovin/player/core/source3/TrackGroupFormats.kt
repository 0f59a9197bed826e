package com.bitmovin.player.core.source3

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup

/**
 * The formats of a track group, in its order.
 */
internal object TrackGroupFormats {
    fun formats(trackGroup: TrackGroup): List<Format> = List(trackGroup.length, trackGroup::getFormat)
}
