package com.bitmovin.player.core.thumbnail2

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.dash.manifest.Representation
import com.bitmovin.player.core.util.TimeUtils

internal object ThumbnailMath {
    /**
     * Whether [time] (seconds) lies in the period that starts at [periodOffsetSeconds] and lasts
     * [periodDurationUs] (endless while unset).
     */
    fun isTimeWithinPeriod(time: Double, periodOffsetSeconds: Double, periodDurationUs: Long): Boolean =
        time >= periodOffsetSeconds &&
            (periodDurationUs == C.TIME_UNSET || time < periodOffsetSeconds + TimeUtils.microsToSeconds(periodDurationUs))

    /**
     * The tiles per row and per column of the images of an image representation (its DASH
     * thumbnail_tile property), 1 each when it has none.
     */
    fun getTileCounts(representation: Representation): Pair<Int, Int> = Pair(
        representation.format.tileCountHorizontal.takeIf { it != Format.NO_VALUE } ?: 1,
        representation.format.tileCountVertical.takeIf { it != Format.NO_VALUE } ?: 1,
    )
}
