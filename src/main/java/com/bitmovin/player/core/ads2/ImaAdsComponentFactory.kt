/*
 * Wires IMA-backed ad components into the player. It wraps each AdItem in an AdPlayer, builds ads
 * managers and ads sessions through the injected factory and shared services, and frees per-item
 * IMA resources once an item is destroyed. createAdItem sets up ad-break monitoring and a status
 * listener, so a DESTROYED status triggers release in both the components provider and the loader
 * provider. dispose shuts down the relay provider, translator, components provider and
 * main-content observer.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdViewGroupHolder
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService

internal class ImaAdsComponentFactory(
    private val imaDependencyCreator: ImaComponentFactory,
    private val scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val playerConfig: PlayerConfig,
    private val adConfig: AdConfig2,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val adViewGroupHolder: AdViewGroupHolder,
    private val imaAdEventRelayProvider: ImaAdEventRelayProvider,
    private val imaAdBreakTranslator: ImaAdBreakTranslator,
    private val imaAdsComponentsProvider: ImaAdsComponentsProvider,
    private val imaMainContentObserver: ImaMainContentObserver,
    private val imaAdLoaderProvider: AdDependencies,
) :
    AdsComponentFactory {

    override fun createAdItem(adItem: AdItem): AdPlayer {
        val adPlayer = AdPlayer(adItem)
        // The lambda reads the time service on each call. A duration of 0.0 or less becomes null,
        // while a positive value such as 600.0 passes through.
        adPlayer.contentDuration = { timeService.duration.takeIf { it > 0 } }
        imaAdBreakTranslator.monitorAdBreak(adPlayer)
        adPlayer.addItemStatusListener(this::onAdItemStatusChanged)
        return adPlayer
    }

    override fun dispose() {
        imaAdEventRelayProvider.dispose()
        imaAdBreakTranslator.dispose()
        imaAdsComponentsProvider.dispose()
        imaMainContentObserver.dispose()
    }

    /**
     * Every status other than DESTROYED is ignored. The loader release only frees a loader created
     * for this item; under the reuse tweak that map holds nothing.
     */
    private fun onAdItemStatusChanged(adItem: AdPlayer, status: AdItemStatus) {
        if (status == AdItemStatus.DESTROYED) {
            imaAdsComponentsProvider.release(adItem)
            imaAdLoaderProvider.releaseAdsLoader(adItem)
        }
    }

    /**
     * Passes the factory itself along as imaDependencyCreator, and wraps the dispatching player in
     * an IMA video ad player tied to the main-content observer. The ads container is read from
     * adViewGroupHolder when this method is called.
     */
    override fun createAdsManager(videoAdPlayer: DispatchingPlayer) = imaDependencyCreator.createAdsComponents(
        imaDependencyCreator = imaDependencyCreator,
        store = store,
        eventEmitter = eventEmitter,
        adConfig = adConfig,
        timeService = timeService,
        adPlayer = imaDependencyCreator.createImaVideoAdPlayer(videoAdPlayer, imaMainContentObserver),
        adsContainer = adViewGroupHolder.viewGroup,
        adEventRelayProvider = imaAdEventRelayProvider,
        imaAdsComponentsProvider = imaAdsComponentsProvider,
        scopeProvider = scopeProvider,
        imaAdLoaderProvider = imaAdLoaderProvider,
    )

    /**
     * One event sender is created per session and given to both the ad player and the controller,
     * so both report through the same instance.
     */
    override fun createAdsSession(videoAdPlayer: DispatchingPlayer): AdsSession {
        val adEventSender = imaDependencyCreator.createAdEventSender(
            eventEmitter = eventEmitter,
            timeService = timeService
        )

        val imaAdPlayer = imaDependencyCreator.createImaAdPlayer(
            videoAdPlayer = videoAdPlayer,
            store = store,
            scopeProvider = scopeProvider,
            eventEmitter = eventEmitter,
            playerConfig = playerConfig,
            adConfig = adConfig,
            timeService = timeService,
            playbackService = playbackService,
            adEventSender = adEventSender,
            imaAdEventRelayProvider = imaAdEventRelayProvider,
            imaAdsComponentsProvider = imaAdsComponentsProvider
        )

        val imaAdsController = imaDependencyCreator.createAdsController(
            imaAdPlayer,
            videoAdPlayer,
            adEventSender
        )

        // Links both directions: the IMA ad player calls into the controller, and the dispatching
        // player's callbacks reach it too. The IMA ad player itself is returned as the session.
        imaAdPlayer.setCallback(imaAdsController)
        videoAdPlayer.addCallback(imaAdsController)

        return imaAdPlayer
    }
}
