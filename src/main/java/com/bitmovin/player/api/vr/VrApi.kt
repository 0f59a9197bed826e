/*
 * Reads and sets the 360° view: the viewing direction, when viewing-direction change events fire,
 * gyroscope and touch control, stereo output, and the orientation providers and renderer used.
 */
package com.bitmovin.player.api.vr

import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection

/**
 * Controls the viewing direction and stereo mode of 360° playback.
 */
interface VrApi {
    fun getViewingDirection(): ViewingDirection?

    fun setViewingDirection(viewingDirection: ViewingDirection?)

    /**
     * Applies a rate (see Vector3) rather than an absolute direction, which setViewingDirection
     * gives.
     */
    fun moveViewingDirection(direction: Vector3)

    /**
     * VrConfig's field of the same name is in seconds and defaults to 0.25.
     */
    fun getViewingDirectionChangeEventInterval(): Double

    fun setViewingDirectionChangeEventInterval(interval: Double)

    /**
     * VrConfig's field of the same name is in degrees and defaults to 5.0.
     */
    fun getViewingDirectionChangeThreshold(): Double

    fun setViewingDirectionChangeThreshold(threshold: Double)

    fun isGyroscopeEnabled(): Boolean

    fun setGyroscopeEnabled(enabled: Boolean)

    fun isTouchControlEnabled(): Boolean

    fun setTouchControlEnabled(enabled: Boolean)

    fun isStereo(): Boolean

    fun setStereo(stereo: Boolean)

    fun getGyroscopicOrientationProvider(): OrientationProvider?

    fun setGyroscopicOrientationProvider(provider: OrientationProvider?)

    fun getTouchOrientationProvider(): OrientationProvider?

    fun setTouchOrientationProvider(provider: OrientationProvider?)

    fun setVrRenderer(renderer: VrRenderer?)
}
