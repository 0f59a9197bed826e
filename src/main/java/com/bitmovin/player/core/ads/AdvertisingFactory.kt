/*
 * Builds the ad pieces of each ad type. createAd turns an AdItem into a scheduled item, while
 * createAdSource and createAdPlayer each return a map keyed by AdSourceType (Ima, Bitmovin,
 * Progressive), with every entry built around the same DispatchingPlayer where it takes one.
 * AdPlayerImpl looks up the player map by an item's adType, so an item whose type matches no key
 * ends there with a warning and the ERROR status.
 */
package com.bitmovin.player.core.ads

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEventConsumer
import com.bitmovin.player.core.ads2.AdsComponentFactory
import com.bitmovin.player.core.ads3.BitmovinAdPlayer
import com.bitmovin.player.core.ads3.DefaultAdController
import com.bitmovin.player.core.ads3.DefaultAdEventSender
import com.bitmovin.player.core.ads3.DefaultAdPlaybackControl
import com.bitmovin.player.core.ads3.VastAdScheduler
import com.bitmovin.player.core.ads3.VastResponseMapper
import com.bitmovin.player.core.ads5.AdEventEmitter
import com.bitmovin.player.core.ads5.AdItemHandler
import com.bitmovin.player.core.ads5.AdScheduler
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.macros.VastMacroProvider

/**
 * Makes the loader and the player of each ad type (IMA, VAST, progressive), all playing on the
 * one ad player.
 */
internal class AdvertisingFactory(
    private val imaAdsComponentFactory: AdsComponentFactory,
    private val vastClient: VastClient,
    private val vastMacroProvider: VastMacroProvider,
    private val store: StateStore,
    private val scopeProvider: ScopeProvider,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val eventEmitter: EventEmitter2,
    private val playerConfig: PlayerConfig,
    private val adEventConsumer: AdEventConsumer,
) {
    /**
     * The type of the first source picks the item. With no sources the result is null, IMA items
     * come from the IMA factory, and any other type is wrapped in a plain AdPlayer.
     */
    fun createAd(adItem: AdItem): AdPlayer? = when (adItem.sources.firstOrNull()?.type) {
        null -> null
        AdSourceType.Ima -> imaAdsComponentFactory.createAdItem(adItem)
        else -> AdPlayer(adItem)
    }

    /**
     * Each call makes fresh loaders. Only the IMA one is built around the given player; the VAST
     * scheduler and the progressive handler don't take it.
     */
    fun createAdSource(player: DispatchingPlayer): Map<Any, AdManager> = mapOf(
        AdSourceType.Ima to imaAdsComponentFactory.createAdsManager(player),
        AdSourceType.Bitmovin to VastAdScheduler(
            vastClient, VastResponseMapper(), scopeProvider, timeService, eventEmitter, vastMacroProvider,
        ),
        AdSourceType.Progressive to AdItemHandler(),
    )

    /**
     * Builds one ad player per type. The same shouldPlayAdBreak from the advertising config is
     * passed to both the VAST and the progressive player.
     */
    fun createAdPlayer(player: DispatchingPlayer): Map<Any, AdPlayer2> {
        val shouldPlayAdBreak = playerConfig.advertisingConfig.shouldPlayAdBreak
        // One sender is shared by the VAST controller and BitmovinAdPlayer, so the break events
        // and the ad events go out through the same object.
        val vastAdEventSender = DefaultAdEventSender(eventEmitter, player)
        // Registered with addCallback as soon as the map is built, so the emitter hears the ad
        // player before any progressive ad is scheduled.
        val progressiveAdEventSender = AdEventEmitter(player, eventEmitter, timeService).also { player.addCallback(it) }
        return mapOf(
            AdSourceType.Ima to imaAdsComponentFactory.createAdsSession(player),
            AdSourceType.Bitmovin to BitmovinAdPlayer(
                DefaultAdController(player, vastAdEventSender, store, adEventConsumer),
                vastAdEventSender,
                DefaultAdPlaybackControl(store, eventEmitter, timeService, playbackService),
                adEventConsumer,
                scopeProvider,
                shouldPlayAdBreak,
            ),
            AdSourceType.Progressive to AdScheduler(
                player, Handler(Looper.getMainLooper()), store, scopeProvider, timeService, playbackService,
                progressiveAdEventSender, eventEmitter, shouldPlayAdBreak,
            ),
        )
    }
}
