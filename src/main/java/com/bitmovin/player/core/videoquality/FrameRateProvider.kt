package com.bitmovin.player.core.videoquality

import com.bitmovin.player.base.internal.Disposable

/**
 * The rate, in frames per second, at which video frames are currently rendered.
 */
internal interface FrameRateProvider : Disposable {
    val currentVideoFrameRate: Float
}

internal fun MutableList<Long>.removeOld(isOld: (Long) -> Boolean) {
    removeAll(isOld)
}

/**
 * The mean time between consecutive entries of this ascending list.
 */
internal fun List<Long>.averageInterval(): Double = zipWithNext { a, b -> b - a }.average()
