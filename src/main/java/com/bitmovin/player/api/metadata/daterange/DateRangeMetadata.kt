/*
 * HLS date range as a metadata entry; its type is always DATERANGE, and as a data class it
 * compares by all fields.
 */
package com.bitmovin.player.api.metadata.daterange

import com.bitmovin.player.api.metadata.Metadata

/**
 * An HLS date range; times are in seconds.
 */
data class DateRangeMetadata(
    val id: String,
    val classLabel: String?,
    val startDate: Double,
    val duration: Double?,
    val plannedDuration: Double?,
    val endOnNext: Boolean,
    val clientAttributes: Map<String, String>,
) : Metadata.Entry {
    override val type: String
        get() = "DATERANGE"
}
