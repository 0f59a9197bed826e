/*
 * Routes each VR API call to a local player or to an optional cast player. Getters read from
 * whichever API is active, which is the remote one only while a remote player exists and the
 * holder reports casting. Setters go through one of two fan-out helpers. Both always update the
 * local API; the remote one is updated on every call or only while casting, depending on the
 * setter. No state is kept here, and casting is checked again on every call.
 */
package com.bitmovin.player.core.vr

import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.cast.RemoteControlHolder
import com.bitmovin.player.core.source2.PlayerControl
import com.bitmovin.player.core.source2.CastPlayer

internal class CastAwareVrApi(
    private val localPlayer: PlayerControl,
    private val remotePlayer: CastPlayer?,
    private val remoteControl: RemoteControlHolder?,
) : VrApi {
    // The remote API while casting, the local one otherwise
    private fun resolveActiveApi(): VrApi {
        // The null check on the remote player lets the next line call it directly; a null holder
        // or a false casting flag both fall back to the local API.
        return if (remotePlayer != null && remoteControl?.isCasting == true) {
            remotePlayer.getVrApi()
        } else {
            localPlayer.getVrApi()
        }
    }

    // Applies the call to the remote API, if there is one, and always to the local one
    private fun invokeOnRemoteAndLocal(invocation: (VrApi) -> Unit) {
        // The remote API is updated here even when not casting, so settings made before casting
        // are already on it.
        remotePlayer?.getVrApi()?.let { invocation(it) }
        invocation(localPlayer.getVrApi())
    }

    // Applies the call to the remote API only while casting, and always to the local one
    private fun invokeOnActive(invocation: (VrApi) -> Unit) {
        remotePlayer?.getVrApi()?.takeIf { remoteControl?.isCasting == true }?.let { invocation(it) }
        invocation(localPlayer.getVrApi())
    }

    /**
     * Each getter below asks the API chosen at call time, so its results switch between local and
     * remote as casting starts or stops.
     */
    override fun getGyroscopicOrientationProvider(): OrientationProvider? {
        return resolveActiveApi().getGyroscopicOrientationProvider()
    }

    override fun getTouchOrientationProvider(): OrientationProvider? {
        return resolveActiveApi().getTouchOrientationProvider()
    }

    override fun getViewingDirection(): ViewingDirection? {
        return resolveActiveApi().getViewingDirection()
    }

    override fun getViewingDirectionChangeEventInterval(): Double {
        return resolveActiveApi().getViewingDirectionChangeEventInterval()
    }

    override fun getViewingDirectionChangeThreshold(): Double {
        return resolveActiveApi().getViewingDirectionChangeThreshold()
    }

    override fun isGyroscopeEnabled(): Boolean {
        return resolveActiveApi().isGyroscopeEnabled()
    }

    override fun isStereo(): Boolean {
        return resolveActiveApi().isStereo()
    }

    override fun isTouchControlEnabled(): Boolean {
        return resolveActiveApi().isTouchControlEnabled()
    }

    /**
     * Moving or setting the viewing direction and setting stereo reach the remote API only while
     * casting; the other setters below always reach it.
     */
    override fun moveViewingDirection(direction: Vector3) {
        invokeOnActive { it.moveViewingDirection(direction) }
    }

    override fun setGyroscopeEnabled(enabled: Boolean) {
        invokeOnRemoteAndLocal { it.setGyroscopeEnabled(enabled) }
    }

    override fun setGyroscopicOrientationProvider(provider: OrientationProvider?) {
        invokeOnRemoteAndLocal { it.setGyroscopicOrientationProvider(provider) }
    }

    override fun setStereo(stereo: Boolean) {
        invokeOnActive { it.setStereo(stereo) }
    }

    override fun setTouchControlEnabled(enabled: Boolean) {
        invokeOnRemoteAndLocal { it.setTouchControlEnabled(enabled) }
    }

    override fun setTouchOrientationProvider(provider: OrientationProvider?) {
        invokeOnRemoteAndLocal { it.setTouchOrientationProvider(provider) }
    }

    override fun setViewingDirection(viewingDirection: ViewingDirection?) {
        invokeOnActive { it.setViewingDirection(viewingDirection) }
    }

    override fun setViewingDirectionChangeEventInterval(interval: Double) {
        invokeOnRemoteAndLocal { it.setViewingDirectionChangeEventInterval(interval) }
    }

    override fun setViewingDirectionChangeThreshold(threshold: Double) {
        invokeOnRemoteAndLocal { it.setViewingDirectionChangeThreshold(threshold) }
    }

    /**
     * The same renderer instance is handed to both APIs.
     */
    override fun setVrRenderer(renderer: VrRenderer?) {
        invokeOnRemoteAndLocal { it.setVrRenderer(renderer) }
    }
}
