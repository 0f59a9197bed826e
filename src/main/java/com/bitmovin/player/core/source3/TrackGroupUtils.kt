package com.bitmovin.player.core.source3

import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.AbstractConcatenatedTimeline
import androidx.media3.exoplayer.source.TrackGroupArray

internal object TrackGroupUtils {
    /**
     * The track groups of a period with one more group for each side-loaded subtitle format.
     */
    fun mergeSubtitleFormats(trackGroups: TrackGroupArray, subtitleFormats: List<Format>): TrackGroupArray =
        TrackGroupArray(*(List(trackGroups.length, trackGroups::get) + subtitleFormats.map { TrackGroup(it) }).toTypedArray())

    /**
     * The id of the period of [window] in the player's [timeline] whose uid in its own source is
     * [sourcePeriodUid]. The player masks the uid of the period that it made before the source's
     * timeline was known (the window's first one), so a uid found in no period is that one's.
     */
    fun createPeriodId(timeline: Timeline, sourcePeriodUid: Any, window: Timeline.Window): PeriodId {
        val periodUids = (window.firstPeriodIndex..window.lastPeriodIndex).map { timeline.getUidOfPeriod(it) }
        val periodUid = periodUids.firstOrNull { AbstractConcatenatedTimeline.getChildPeriodUidFromConcatenatedUid(it) == sourcePeriodUid }
            ?: periodUids.first()
        return PeriodId.create(periodUid, sourcePeriodUid)
    }
}
