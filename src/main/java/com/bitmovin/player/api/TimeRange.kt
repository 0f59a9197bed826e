package com.bitmovin.player.api

/**
 * A time range in seconds.
 */
data class TimeRange(
    val start: Double,
    val end: Double,
)
