/*
 * Tracks which ad the player is currently showing. Listeners registered at construction store the
 * ad on AdStarted and clear it on AdError or AdFinished. a() reports that ad until dispose()
 * removes the listeners.
 */
package com.bitmovin.player.ui.web.bridge

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.ui.web.a.a as AdSource

internal class AdStateTracker(
    private val player: Player
) : AdSource {
    init {
        player.on<PlayerEvent.AdStarted>(::handleAdStarted)
        player.on<PlayerEvent.AdError>(::handleAdError)
        player.on<PlayerEvent.AdFinished>(::handleAdFinished)
    }

    private var currentAd: Ad? = null

    override fun a(): Ad? = currentAd

    override fun dispose() {
        player.off(::handleAdStarted)
        player.off(::handleAdError)
        player.off(::handleAdFinished)
    }

    private fun handleAdStarted(event: PlayerEvent.AdStarted) {
        currentAd = event.ad
    }

    private fun handleAdError(event: PlayerEvent.AdError) {
        // An error ends the ad as well, so a() returns null instead of a stale ad.
        currentAd = null
    }

    private fun handleAdFinished(event: PlayerEvent.AdFinished) {
        currentAd = null
    }
}
