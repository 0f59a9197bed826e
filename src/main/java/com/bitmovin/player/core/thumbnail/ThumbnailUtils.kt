/*
 * Finds a thumbnail by playback time and picks the thumbnail track nearest a target resolution.
 * The time lookup binary-searches thumbnails assumed sorted by start; a null track, null list or
 * gap between thumbnails yields null.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.util.Resolution
import com.bitmovin.player.core.util.ResolutionUtils

internal fun ThumbnailTrack2?.getThumbnailAt(time: Double): Thumbnail? {
    return searchThumbnail(time)
}

private fun ThumbnailTrack2?.searchThumbnail(time: Double): Thumbnail? {
    if (this?.thumbnails == null) return null
    val index = thumbnails.binarySearch {
        when {
            // Time matches when it lies inside the inclusive start to end range; a positive result
            // steers the search toward earlier thumbnails.
            it.start <= time && it.end >= time -> 0
            it.start > time -> 1
            else -> -1
        }
    }
    // if we have a direct hit then pick the thumbnail
    return if (index >= 0) {
        pickThumbnail(index, thumbnails, time)
    } else {
        // if there's no direct hit we won't show any thumbnail
        null
    }
}

private fun pickThumbnail(index: Int, thumbnails: List<Thumbnail>, time: Double): Thumbnail {
    // Because boundaries are inclusive, at time 10 with thumbnails [0,10] and [10,20], a hit on
    // the second one returns the first.
    return if (index > 0 && thumbnails[index - 1].end >= time) {
        thumbnails[index - 1]
    } else {
        thumbnails[index]
    }
}

internal fun List<ThumbnailTrack2>.selectTrack(resolution: Resolution): ThumbnailTrack2? {
    return findClosestTrack(resolution)
}

// Picks the track item whose resolution is closest, falling back to the first track
private fun List<ThumbnailTrack2>.findClosestTrack(resolution: Resolution): ThumbnailTrack2? {
    // Only ThumbnailTrackItem entries have a resolution; if there are none, the first track of any
    // kind is used, and an empty list gives null.
    return this.filterIsInstance<ThumbnailTrack2.ThumbnailTrackItem>()
        .minByOrNull { ResolutionUtils.distance(it.resolution, resolution) }
        ?: this.firstOrNull()
}
