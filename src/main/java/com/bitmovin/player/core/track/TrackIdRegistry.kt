/*
 * Assigns ids "0", "1", "2" in first-seen order to track groups and returns the same id for an
 * equal group.
 */
package com.bitmovin.player.core.track

import androidx.media3.common.TrackGroup

class TrackIdRegistry: TrackIdMapper {
    private var idCounter = 0
    private val idFactory: () -> String = { (idCounter++).toString() }

    private val idsByTrackGroup = mutableMapOf<TrackGroup, String>()

    override fun getTrackId(trackGroup: TrackGroup): String = idsByTrackGroup.getOrPut(trackGroup) {
        idFactory()
    }

    /**
     * Reverse lookup scans all entries; an unknown id gives null.
     */
    override fun getTrackGroup(trackId: String): TrackGroup? = idsByTrackGroup.entries.firstOrNull { it.value == trackId }?.key
}
