/*
 * Adapts the public VR API to the player's internals. Orientation, change interval and threshold,
 * gyroscope, touch and provider calls all go to the VrController. The renderer goes to the
 * VrRendererHolder. Only the stereo flag is held here, and stereo is the only setting for which
 * this class emits an event itself.
 */
package com.bitmovin.player.core.vr

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.vr2.VrController

/**
 * The local [VrApi]: orientation calls go to the [VrController], the renderer to the [VrRendererHolder].
 */
internal class VrSourceHandler(
    private val eventEmitter: EventEmitter2,
    private val vrController: VrController,
    private val vrRendererHolder: VrRendererHolder,
) : VrApi {
    /**
     * Starts false and lives here because the VrController has no stereo setting.
     */
    private var stereo = false

    /**
     * Returns whatever the controller reports; the controller's getter is non-null, although the
     * API allows null.
     */
    override fun getViewingDirection(): ViewingDirection? = vrController.getViewingDirection()

    override fun setViewingDirection(viewingDirection: ViewingDirection?) {
        // A null direction is ignored, because the controller only takes a non-null one, so the
        // previous direction stays in place.
        viewingDirection?.let(vrController::setViewingDirection)
    }

    override fun moveViewingDirection(direction: Vector3) = vrController.moveViewingDirection(direction)

    override fun getViewingDirectionChangeEventInterval(): Double = vrController.getViewingDirectionChangeEventInterval()

    override fun setViewingDirectionChangeEventInterval(interval: Double) =
        vrController.setViewingDirectionChangeEventInterval(interval)

    override fun getViewingDirectionChangeThreshold(): Double = vrController.getViewingDirectionChangeThreshold()

    override fun setViewingDirectionChangeThreshold(threshold: Double) =
        vrController.setViewingDirectionChangeThreshold(threshold)

    override fun isGyroscopeEnabled(): Boolean = vrController.isGyroscopeEnabled()

    override fun setGyroscopeEnabled(enabled: Boolean) {
        // Maps the Boolean onto the controller's separate enable and disable calls.
        if (enabled) vrController.enableGyroscope() else vrController.disableGyroscope()
    }

    override fun isTouchControlEnabled(): Boolean = vrController.isTouchControlEnabled()

    override fun setTouchControlEnabled(enabled: Boolean) {
        if (enabled) vrController.enableTouchControl() else vrController.disableTouchControl()
    }

    override fun isStereo(): Boolean = stereo

    override fun setStereo(stereo: Boolean) {
        // Setting the same value again returns early, so VrStereoChanged is emitted only on a real
        // change, e.g. false to true.
        if (this.stereo == stereo) return
        // The field is updated before the event goes out, so a listener that calls isStereo sees
        // the new value.
        this.stereo = stereo
        eventEmitter.emit(PlayerEvent.VrStereoChanged(stereo))
    }

    override fun getGyroscopicOrientationProvider(): OrientationProvider? = vrController.getGyroscopicOrientationProvider()

    override fun setGyroscopicOrientationProvider(provider: OrientationProvider?) =
        vrController.setGyroscopicOrientationProvider(provider)

    override fun getTouchOrientationProvider(): OrientationProvider? = vrController.getTouchOrientationProvider()

    override fun setTouchOrientationProvider(provider: OrientationProvider?) =
        vrController.setTouchOrientationProvider(provider)

    override fun setVrRenderer(renderer: VrRenderer?) {
        // Goes through the holder's setter, which calls its onRendererChanged with the previous
        // and the new renderer.
        vrRendererHolder.vrRenderer = renderer
    }
}
