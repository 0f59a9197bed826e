package com.bitmovin.player.api.advertising

/**
 * The quartiles of an ad's playback, with their fraction of the ad's duration.
 */
enum class AdQuartile(val percentage: Double) {
    FirstQuartile(0.25),
    MidPoint(0.5),
    ThirdQuartile(0.75),
}
