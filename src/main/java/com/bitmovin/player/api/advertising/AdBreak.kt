package com.bitmovin.player.api.advertising

/**
 * A scheduled ad break with its ads.
 */
interface AdBreak : AdConfig {
    val id: String
    val scheduleTime: Double
    val ads: List<Ad>
}
