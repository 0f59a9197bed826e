package com.bitmovin.player.core.trackselection

import androidx.media3.common.TrackGroup

/**
 * A track of a track group, by its index in the group.
 */
internal data class TrackGroupIndex(val group: TrackGroup, val index: Int)
