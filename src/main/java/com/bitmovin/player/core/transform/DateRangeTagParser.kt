package com.bitmovin.player.core.transform

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Parses one #EXT-X-DATERANGE tag.
 */
internal interface DateRangeTagParser {
    fun parse(data: String): TagParseResult
}

internal sealed class TagParseResult {
    data class TagParseSuccess(val metadata: DateRangeMetadata) : TagParseResult()
    data class TagParseError(val message: String) : TagParseResult()
}

/**
 * Takes the duration of a date range from its DURATION, or else from its END-DATE.
 */
internal object DateRangeDurationCalculator {
    fun calculate(duration: Double?, startDate: Double, endDate: Double?): Double? =
        duration ?: endDate?.let { it - startDate }
}
