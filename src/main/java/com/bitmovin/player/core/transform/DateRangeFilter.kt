package com.bitmovin.player.core.transform

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

internal object DateRangeFilter {
    /**
     * The date ranges that have not ended before the [position] (seconds, like their start dates); one
     * without a duration ends where it starts.
     */
    fun filter(metadata: List<DateRangeMetadata>, position: Double): List<DateRangeMetadata> =
        metadata.filter { it.startDate + (it.duration ?: 0.0) >= position }
}
