/*
 * Implements the VR API as plain stored state. Each setter writes a private field and the matching
 * getter returns it, with no checks and no events, so every value reads back exactly as it was
 * set. Nothing reads these values to move or render anything.
 */
package com.bitmovin.player.core.vr

import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection

/**
 * The [VrApi] of the cast player: the receiver renders no VR, so the settings are only kept, and
 * moving the viewing direction and the renderer have no effect.
 */
internal class VrRotationSource : VrApi {
    /**
     * Null until set; this class can store null, unlike the local handler, which ignores a null
     * direction.
     */
    private var viewingDirection: ViewingDirection? = null
    /**
     * Both defaults come from a freshly built VrConfig, so a new instance starts with the same
     * interval and threshold as a default config.
     */
    private var viewingDirectionChangeEventInterval = VrConfig().viewingDirectionChangeEventInterval
    private var viewingDirectionChangeThreshold = VrConfig().viewingDirectionChangeThreshold
    /**
     * Gyroscope, touch control and stereo all start off.
     */
    private var gyroscopeEnabled = false
    private var touchControlEnabled = false
    private var stereo = false
    /**
     * Both providers are only stored so that their getters can return them; no orientation is read
     * from them here.
     */
    private var gyroscopicOrientationProvider: OrientationProvider? = null
    private var touchOrientationProvider: OrientationProvider? = null

    override fun getViewingDirection(): ViewingDirection? = viewingDirection

    /**
     * A null is stored as well, so getViewingDirection returns null afterwards.
     */
    override fun setViewingDirection(viewingDirection: ViewingDirection?) {
        this.viewingDirection = viewingDirection
    }

    /**
     * The movement is dropped, and the stored direction stays as it was.
     */
    override fun moveViewingDirection(direction: Vector3) = Unit

    override fun getViewingDirectionChangeEventInterval(): Double = viewingDirectionChangeEventInterval

    /**
     * Any interval, including zero or a negative one, is kept as given.
     */
    override fun setViewingDirectionChangeEventInterval(interval: Double) {
        viewingDirectionChangeEventInterval = interval
    }

    override fun getViewingDirectionChangeThreshold(): Double = viewingDirectionChangeThreshold

    override fun setViewingDirectionChangeThreshold(threshold: Double) {
        viewingDirectionChangeThreshold = threshold
    }

    override fun isGyroscopeEnabled(): Boolean = gyroscopeEnabled

    override fun setGyroscopeEnabled(enabled: Boolean) {
        gyroscopeEnabled = enabled
    }

    override fun isTouchControlEnabled(): Boolean = touchControlEnabled

    override fun setTouchControlEnabled(enabled: Boolean) {
        touchControlEnabled = enabled
    }

    override fun isStereo(): Boolean = stereo

    override fun setStereo(stereo: Boolean) {
        this.stereo = stereo
    }

    override fun getGyroscopicOrientationProvider(): OrientationProvider? = gyroscopicOrientationProvider

    override fun setGyroscopicOrientationProvider(provider: OrientationProvider?) {
        gyroscopicOrientationProvider = provider
    }

    override fun getTouchOrientationProvider(): OrientationProvider? = touchOrientationProvider

    override fun setTouchOrientationProvider(provider: OrientationProvider?) {
        touchOrientationProvider = provider
    }

    /**
     * The renderer is neither stored nor forwarded.
     */
    override fun setVrRenderer(renderer: VrRenderer?) = Unit
}
