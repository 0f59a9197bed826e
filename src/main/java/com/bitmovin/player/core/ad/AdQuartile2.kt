package com.bitmovin.player.core.ad

/**
 * The quartiles of a VAST ad's playback, with their fraction of its duration.
 */
internal enum class AdQuartile2(val percentage: Double) {
    First(0.25),
    Second(0.5),
    Third(0.75),
    Completed(1.0),
}
