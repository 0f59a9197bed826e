package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.source2.PlayerFlows
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The ads service as the player control sees it: the ad in play and the calls that reach it.
 */
internal interface AdPlaybackControls {
    val currentTime: Double
    val duration: Double
    val isAd: Boolean

    /** An ad is loaded and can be started although [isAd] is not true yet. */
    val isAdPlaybackReady: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    val isStalled: Boolean

    fun mute()
    fun unmute()
    fun setVolume(volume: Int)
    fun pause()
    fun play()
    fun scheduleAd(adItem: AdItem)
    fun skipAd()
    fun dispose()
}

internal interface AdsHandle {
    fun dispose()
}

/**
 * Keeps the playlist store's ad flag (PlayerAction.SetAdsInterception) in step with the ads service,
 * checked on the player's one-second tick, so that main content stops decoding while an ad plays.
 */
internal class AdInterceptionHandle(
    scopeProvider: ScopeProvider,
    store: StateStore,
    adsService: AdPlaybackControls,
) : AdsHandle {
    private val scope = scopeProvider.createMainScope("AdInterceptionHandle")

    init {
        PlayerFlows.ticker.map { adsService.isAd }
            .distinctUntilChanged()
            .onEach { store.dispatch(PlayerAction.SetAdsInterception(it)) }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }
}
