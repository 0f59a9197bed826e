/*
 * Builds the ad runtime objects on top of a LazyVideoAdPlayer and an AdViewGroupHolder. AdView,
 * VastAdTracker, the AdPlayer2 and the AdManager each call getPlayer() on the lazy player when
 * they are created. createAdManager then combines a loader and a player into an AdBreakManager,
 * returned as AdScheduleController. So createAdLoader and createAdPlayer have to run before
 * createAdManager, whose parameters take their results.
 */
package com.bitmovin.player.core.factory2

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEventConsumer
import com.bitmovin.player.core.ad.VastAdTracker
import com.bitmovin.player.core.ads.AdScheduleController
import com.bitmovin.player.core.ads.AdLoaderManager
import com.bitmovin.player.core.ads.AdManager
import com.bitmovin.player.core.ads.AdPlayer2
import com.bitmovin.player.core.ads.AdPlayerImpl
import com.bitmovin.player.core.ads.AdSourceListener
import com.bitmovin.player.core.ads.AdView
import com.bitmovin.player.core.ads.AdViewGroupHolder
import com.bitmovin.player.core.ads.AdvertisingFactory
import com.bitmovin.player.core.ads.LazyVideoAdPlayer
import com.bitmovin.player.core.ads.AdBreakManager
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService

internal abstract class AdModule {
    companion object {
        /**
         * Passes viewGroup as it is at this moment, so a view group set in the holder afterwards
         * does not reach this AdView.
         */
        fun createAdView(context: Context, lazyVideoAdPlayer: LazyVideoAdPlayer, adViewGroupHolder: AdViewGroupHolder): AdView =
            AdView(context, lazyVideoAdPlayer.getPlayer(), adViewGroupHolder.viewGroup)

        /**
         * The session and the view-group check are passed as lambdas, so the tracker reads
         * adEventConsumer.adSession, and whether the holder has a view group, each time it calls
         * them rather than once at creation; emit goes in as a bound method reference.
         */
        fun createAdSource(
            lazyVideoAdPlayer: LazyVideoAdPlayer,
            adEventConsumer: AdEventConsumer,
            adViewGroupHolder: AdViewGroupHolder
        ): VastAdTracker = VastAdTracker(
            lazyVideoAdPlayer.getPlayer(),
            { adEventConsumer.adSession },
            { adViewGroupHolder.viewGroup != null },
            adEventConsumer::emit
        )

        /**
         * Asks the factory for an ad player bound to the underlying player, and wraps it together
         * with the event emitter in AdPlayerImpl.
         */
        fun createAdPlayer(
            lazyVideoAdPlayer: LazyVideoAdPlayer,
            eventEmitter: EventEmitter2,
            advertisingFactory: AdvertisingFactory
        ): AdPlayer2 =
            AdPlayerImpl(advertisingFactory.createAdPlayer(lazyVideoAdPlayer.getPlayer()), eventEmitter)

        fun createAdLoader(
            lazyVideoAdPlayer: LazyVideoAdPlayer,
            eventEmitter: EventEmitter2,
            advertisingFactory: AdvertisingFactory,
            adErrorCallback: AdSourceListener
        ): AdManager = AdLoaderManager(
            advertisingFactory.createAdSource(lazyVideoAdPlayer.getPlayer()),
            eventEmitter
        ).apply {
            // Registers the error callback right after construction, before the manager is
            // returned to the caller.
            setListener(adErrorCallback)
        }

        fun createAdManager(
            store: StateStore,
            eventEmitter: EventEmitter2,
            scopeProvider: ScopeProvider,
            playerConfig: PlayerConfig,
            timeService: TimeService,
            adLoader: AdManager,
            adPlayer: AdPlayer2,
            viewGroupHolder: AdViewGroupHolder
        ): AdScheduleController {
            // Like createAdView, this hands over the holder's current viewGroup, which may be
            // null, rather than the holder itself.
            return AdBreakManager(
                store,
                eventEmitter,
                scopeProvider,
                playerConfig,
                timeService,
                adLoader,
                adPlayer,
                viewGroupHolder.viewGroup
            )
        }
    }
}
