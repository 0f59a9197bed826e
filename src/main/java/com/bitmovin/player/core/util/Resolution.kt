package com.bitmovin.player.core.util

/**
 * A size in pixels.
 */
internal data class Resolution(val width: Int, val height: Int)

internal object ResolutionUtils {
    /**
     * How far apart two sizes are, in pixels of width and height together.
     */
    fun distance(a: Resolution, b: Resolution): Int = Math.abs(a.width - b.width) + Math.abs(a.height - b.height)
}
