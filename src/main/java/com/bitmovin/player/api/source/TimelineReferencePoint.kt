package com.bitmovin.player.api.source

/**
 * The point of the timeline a start offset is measured from.
 */
enum class TimelineReferencePoint {
    Start,
    End,
}
