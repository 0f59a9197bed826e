package com.bitmovin.player.api.vr.orientation

/**
 * A source of viewing directions, e.g. the gyroscope.
 */
interface OrientationProvider {
    fun isEnabled(): Boolean

    fun enable()

    fun disable()

    fun getViewingDirection(): ViewingDirection?
}
