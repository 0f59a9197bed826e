package com.bitmovin.player.api.advertising

/**
 * A source of an ad: its type, tag URL and load timeouts in seconds.
 */
data class AdSource(
    val type: AdSourceType,
    val tag: String,
    val vastLoadTimeout: Double,
    val videoLoadTimeout: Double,
)
