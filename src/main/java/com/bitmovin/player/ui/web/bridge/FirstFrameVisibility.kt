/*
 * Tracks one player at a time: the init block shows the view and attaches listeners, and setPlayer
 * moves the three listeners from the old player to the new one. Every visibility change goes
 * through ViewVisibility, so it takes effect later on the view's queue rather than at once.
 */
package com.bitmovin.player.ui.web.bridge

import android.view.View
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on

/**
 * Shows the given view when a source is loaded and hides it again once playback is visible,
 * depending on the `hideFirstFrame` flag
 */
internal class FirstFrameVisibility(
    player: Player?,
    private val view: View?,
    private val isHideFirstFrame: () -> Boolean,
) {
    /**
     * Holds the player whose listeners are currently registered, so setPlayer knows which one to
     * detach; null means nothing is attached.
     */
    private var player: Player? = player

    init {
        this.view?.let {
            ViewVisibility.show(it)
        }

        setPlayer(player)
    }

    private fun unregisterListeners(player: Player) {
        // Removes exactly the three handlers that registerListeners adds, so the two lists must be
        // kept in step.
        player.off(::onSourceLoad)
        player.off(::onRenderFirstFrame)
        player.off(::onTimeChanged)
    }

    fun setPlayer(newPlayer: Player?) {
        this.player?.let { player ->
            unregisterListeners(player)
        }

        newPlayer?.let {
            registerListeners(it)
        }

        // Assigned after registering, so a null newPlayer leaves nothing attached and the next
        // setPlayer call has nothing to detach.
        this.player = newPlayer
    }

    private fun onSourceLoad(@Suppress("UNUSED_PARAMETER") event: SourceEvent.Load) {
        this.view?.let {
            ViewVisibility.show(it)
        }
    }

    private fun registerListeners(player: Player) {
        player.on(::onSourceLoad)
        player.on(::onRenderFirstFrame)
        player.on(::onTimeChanged)
    }

    private fun onRenderFirstFrame(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.RenderFirstFrame) {
        // With the flag false the view is hidden at the first rendered frame; with it true the
        // view stays until the first TimeChanged event.
        if (!isHideFirstFrame()) {
            view?.let {
                ViewVisibility.hide(it)
            }
        }
    }

    /**
     * Hides the view on every time update whatever the flag says, so once playback time advances
     * the view is always hidden.
     */
    private fun onTimeChanged(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.TimeChanged) {
        this.view?.let {
            ViewVisibility.hide(it)
        }
    }
}
