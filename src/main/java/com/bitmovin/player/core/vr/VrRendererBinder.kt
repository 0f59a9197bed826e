/*
 * Connects the renderer in the holder to the active source and forwards the renderer's rotation
 * updates to the VR controller. Construction wires this up: the controller gets the source
 * provider, playlist transitions apply the new source's config again, and a renderer swap moves
 * the config and the callback to the new renderer. dispose undoes these steps and sets a flag, so
 * rotation updates that arrive later are dropped.
 */
package com.bitmovin.player.core.vr

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.vr2.VrController
import com.bitmovin.player.core.source2.SourceProvider

internal class VrRendererBinder(
    private val eventEmitter: EventEmitter2,
    private val sourceProvider: SourceProvider,
    private val orientationHandler: VrController,
    private val vrApi: VrApi,
    private val vrRendererHolder: VrRendererHolder,
) : VrResource {
    /**
     * Kept in one field so the same callback instance is added and later removed.
     */
    private val rendererUpdateCallback = VrRenderer.UpdateCallback(::onVrUpdate)
    private var disposed = false

    init {
        orientationHandler.setPlaybackSource(sourceProvider)
        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)

        // The current source's config and stereo flag are applied once here; later sources arrive
        // through onPlaylistTransition.
        applySourceConfig(sourceProvider.activeSource.config)
        vrRendererHolder.onRendererChanged = ::updateVrRenderer
        vrRendererHolder.vrRenderer?.addUpdateCallback(rendererUpdateCallback)
    }

    override fun dispose() {
        vrRendererHolder.onRendererChanged = null
        vrRendererHolder.vrRenderer?.removeUpdateCallback(rendererUpdateCallback)
        vrRendererHolder.vrRenderer?.setSourceConfig(null)
        eventEmitter.off(::onPlaylistTransition)

        orientationHandler.setPlaybackSource(null)
        disposed = true
    }

    private fun onVrUpdate(deviceRotation: Double) {
        if (disposed) return

        orientationHandler.update(deviceRotation)
    }

    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        applySourceConfig(event.to.config)
    }

    private fun applySourceConfig(sourceConfig: SourceConfig) {
        vrRendererHolder.vrRenderer?.setSourceConfig(sourceConfig)
        // Stereo follows each source's VR config and is set through the VR API, not the renderer.
        vrApi.setStereo(sourceConfig.vrConfig.isStereo)
    }

    // Moves the source config and the update callback from the old renderer to the new one
    private fun updateVrRenderer(oldRenderer: VrRenderer?, newRenderer: VrRenderer?) {
        oldRenderer?.setSourceConfig(null)
        oldRenderer?.removeUpdateCallback(rendererUpdateCallback)

        // With no active source, the new renderer gets a null config, the same as a renderer that
        // has been cleared.
        newRenderer?.setSourceConfig(sourceProvider.activeSourceOrNull?.config)
        newRenderer?.addUpdateCallback(rendererUpdateCallback)
    }
}
