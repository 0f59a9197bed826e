/*
 * Builds the ad session, its event listener, the ads manager, the video ad player and the event
 * sender. It also wraps ImaSdkFactory calls that create loaders, display containers, rendering
 * settings and companion slots. The class holds no state, so every object comes from its arguments
 * or from the SDK factory.
 */
package com.bitmovin.player.core.ads2

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.playback.ImaVideoAdPlayer
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer

internal class ImaComponentFactory {

    /**
     * Parameter names differ from AdsSession's: videoAdPlayer is passed as adPlayer and
     * adEventSender as eventSender. Passing the same sender to createAdsController lets the
     * session and the listener share one ad state machine.
     */
    fun createImaAdPlayer(
        videoAdPlayer: DispatchingPlayer,
        store: StateStore,
        scopeProvider: ScopeProvider,
        eventEmitter: EventEmitter2,
        playerConfig: PlayerConfig,
        adConfig: AdConfig2,
        timeService: TimeService,
        playbackService: PlaybackService,
        adEventSender: AdEventSender,
        imaAdEventRelayProvider: ImaAdEventRelayProvider,
        imaAdsComponentsProvider: ImaAdsComponentsProvider,
    ) = AdsSession(
        adPlayer = videoAdPlayer,
        store = store,
        scopeProvider = scopeProvider,
        eventEmitter = eventEmitter,
        playerConfig = playerConfig,
        adConfig = adConfig,
        timeService = timeService,
        playbackService = playbackService,
        eventSender = adEventSender,
        adEventRelayProvider = imaAdEventRelayProvider,
        adsComponentsProvider = imaAdsComponentsProvider,
    )

    /**
     * Wraps the session returned by createImaAdPlayer in an AdsEventListener, together with the
     * same dispatching player and event sender.
     */
    fun createAdsController(
        imaAdPlayer: AdsSession,
        videoAdPlayer: DispatchingPlayer,
        adEventSender: AdEventSender,
    ) = AdsEventListener(
        adPlayer = imaAdPlayer,
        bitmovinVideoAdPlayer = videoAdPlayer,
        adEventSender = adEventSender,
    )

    /**
     * Goes through the SDK's getInstance, while the two display-container methods below call
     * static factory methods.
     */
    fun createAdsLoader2(context: Context, imaSdkSettings: ImaSdkSettings, adDisplayContainer: AdDisplayContainer): AdsLoader =
        ImaSdkFactory.getInstance().createAdsLoader(context, imaSdkSettings, adDisplayContainer)

    /**
     * The audio container is built from a Context rather than a ViewGroup, so it needs no layout
     * to host it.
     */
    fun createAudioAdDisplayContainer2(context: Context, adPlayer: VideoAdPlayer): AdDisplayContainer {
        return ImaSdkFactory.createAudioAdDisplayContainer(context, adPlayer)
    }

    /**
     * The given ViewGroup hosts the ad display, and adPlayer receives the playback calls for ads.
     */
    fun createAdDisplayContainer2(container: ViewGroup, adPlayer: VideoAdPlayer): AdDisplayContainer {
        return ImaSdkFactory.createAdDisplayContainer(container, adPlayer)
    }

    fun createAdsRenderingSettings2(): AdsRenderingSettings {
        return ImaSdkFactory.getInstance().createAdsRenderingSettings()
    }

    fun createCompanionAdSlot2(): CompanionAdSlot {
        return ImaSdkFactory.getInstance().createCompanionAdSlot()
    }

    /**
     * Arguments are passed by position, and AdsManager2 receives imaAdLoaderProvider before
     * scopeProvider, which is the reverse of this signature's order. Any reordering on either side
     * must keep the two lists aligned.
     */
    fun createAdsComponents(
        store: StateStore,
        eventEmitter: EventEmitter2,
        adConfig: AdConfig2,
        timeService: TimeService,
        adPlayer: ImaVideoAdPlayer,
        imaDependencyCreator: ImaComponentFactory,
        adsContainer: ViewGroup?,
        adEventRelayProvider: ImaAdEventRelayProvider,
        imaAdsComponentsProvider: ImaAdsComponentsProvider,
        scopeProvider: ScopeProvider,
        imaAdLoaderProvider: AdDependencies,
    ) = AdsManager2(
        store,
        eventEmitter,
        adConfig,
        timeService,
        adPlayer,
        imaDependencyCreator,
        adsContainer,
        adEventRelayProvider,
        imaAdsComponentsProvider,
        imaAdLoaderProvider,
        scopeProvider,
    )

    /**
     * imaMainContentObserver is handed to ImaVideoAdPlayer together with the dispatching player.
     */
    fun createImaVideoAdPlayer(videoAdPlayer: DispatchingPlayer, imaMainContentObserver: ImaMainContentObserver) =
        ImaVideoAdPlayer(videoAdPlayer, imaMainContentObserver)

    /**
     * Returns a new sender on each call, so callers that need one shared state machine must pass
     * the same instance around.
     */
    fun createAdEventSender(eventEmitter: EventEmitter2, timeService: TimeService) =
        AdEventSender(eventEmitter, timeService)
}
