package com.bitmovin.player.api.source

/**
 * Start options of a source: an offset in seconds from [startOffsetTimelineReference].
 */
data class SourceOptions(
    val startOffset: Double? = null,
    val startOffsetTimelineReference: TimelineReferencePoint? = null,
)
