/*
 * Declares the contract that the local VR API forwards its calls to. Unlike the public API,
 * setViewingDirection takes a non-null direction and getViewingDirection returns one. Gyroscope
 * and touch are switched by separate enable and disable calls rather than by a Boolean setter. The
 * orientation providers can be read and replaced at any time, independently of the enable
 * switches.
 */
package com.bitmovin.player.core.vr2

import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.source2.SourceProvider

/**
 * Combines the orientation providers into the viewing direction of the active source, once per
 * rendered frame ([update]).
 */
internal interface VrController {
    fun setPlaybackSource(playbackSource: SourceProvider?)

    fun update(deltaTime: Double)

    fun moveViewingDirection(value: Vector3)

    fun setViewingDirection(newValue: ViewingDirection)

    fun getViewingDirection(): ViewingDirection

    fun getViewingDirectionChangeEventInterval(): Double

    fun setViewingDirectionChangeEventInterval(interval: Double)

    fun getViewingDirectionChangeThreshold(): Double

    fun setViewingDirectionChangeThreshold(threshold: Double)

    fun enableGyroscope()

    fun disableGyroscope()

    fun isGyroscopeEnabled(): Boolean

    fun enableTouchControl()

    fun disableTouchControl()

    fun isTouchControlEnabled(): Boolean

    fun getGyroscopicOrientationProvider(): OrientationProvider?

    fun setGyroscopicOrientationProvider(orientationProvider: OrientationProvider?)

    fun getTouchOrientationProvider(): OrientationProvider?

    fun setTouchOrientationProvider(orientationProvider: OrientationProvider?)
}
