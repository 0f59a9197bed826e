package com.bitmovin.player.core.factories

import androidx.media3.common.C
import androidx.media3.common.TrackGroup
import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.util.includes

/**
 * Tells whether a track of a group may be played, given how far the device supports it (a C.FORMAT_* level).
 */
internal interface TrackFilter {
    fun isTrackAllowed(trackGroup: TrackGroup, trackIndex: Int, formatSupport: Int): Boolean
}

/**
 * Whether the playback config's video or audio filter lets a track of this support level through; other
 * track types always pass.
 */
internal fun ConfigService.isSupported(trackGroup: TrackGroup, trackIndex: Int, formatSupport: Int): Boolean =
    when (trackGroup.type) {
        C.TRACK_TYPE_VIDEO -> playerConfig.playbackConfig.videoFilter
        C.TRACK_TYPE_AUDIO -> playerConfig.playbackConfig.audioFilter
        else -> MediaFilter.None
    }.includes(formatSupport)
