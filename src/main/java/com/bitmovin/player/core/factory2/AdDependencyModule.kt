/*
 * Static factory functions that build the advertising dependencies. They produce an AdConfig2
 * derived from the PlayerConfig, an AdViewGroupHolder with no view group yet, an IMA-based
 * AdDependencies and a LazyVideoAdPlayer. createAdDependencies takes an AdConfig2, such as the one
 * createAdConfig returns, so that config has to exist before the dependencies are built. The class
 * is abstract and holds no state of its own.
 */
package com.bitmovin.player.core.factory2

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.ads.AdPlaybackEventSender
import com.bitmovin.player.core.ads.AdPlayerProvider
import com.bitmovin.player.core.ads.AdViewGroupHolder
import com.bitmovin.player.core.ads.LazyVideoAdPlayer
import com.bitmovin.player.core.ads2.AdConfigMapper
import com.bitmovin.player.core.ads2.AdDependencies
import com.bitmovin.player.core.ads2.ImaAdLoaderProviderImpl
import com.bitmovin.player.core.ads2.ImaComponentFactory
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.store.PlayerStateStore

internal abstract class AdDependencyModule {
    companion object {
        fun createAdConfig(playerConfig: PlayerConfig): AdConfig2 {
            val adConfig = playerConfig.advertisingConfig

            // Mixes two parts of PlayerConfig: the companion containers and the mapped IMA
            // settings come from advertisingConfig, while the casting flag comes from
            // tweaksConfig.
            return AdConfig2(
                companionAdContainers = adConfig.companionAdContainers,
                discardAdsWhileCasting = playerConfig.tweaksConfig.discardAdsWhileCasting,
                imaConfig = AdConfigMapper.map(adConfig)
            )
        }

        /**
         * Starts with a null view group.
         */
        fun createViewGroupHolder(): AdViewGroupHolder = AdViewGroupHolder(null)

        fun createAdDependencies(
            context: Context,
            eventEmitter: EventEmitter2,
            adConfig: AdConfig2,
            dependencyCreator: ImaComponentFactory,
            playerConfig: PlayerConfig
        ): AdDependencies {
            // Returns the IMA implementation behind the AdDependencies type, passing all five
            // arguments through unchanged.
            return ImaAdLoaderProviderImpl(context, eventEmitter, adConfig, dependencyCreator, playerConfig)
        }

        fun createLazyVideoAdPlayer(
            context: Context,
            playerConfig: PlayerConfig,
            store: PlayerStateStore,
            adPlaybackEventSender: AdPlaybackEventSender
        ): LazyVideoAdPlayer {
            // Returns AdPlayerProvider typed as LazyVideoAdPlayer.
            return AdPlayerProvider(context, playerConfig, store, adPlaybackEventSender)
        }
    }
}
