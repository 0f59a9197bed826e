package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.core.ad.VastAdTracker
import com.bitmovin.player.core.playback.DispatchingPlayer

/**
 * The ad components of a player, made when the first ad is scheduled: the ad player, the player
 * of the ad items, their schedule, and the parts that render into the ad container.
 */
internal interface AdSource {
    val player: DispatchingPlayer?
    val playbackPlayer: AdPlayer2
    val adScheduler: AdScheduleController
    val adFactory: AdFactory
    val viewComponent: Any?
    val playerComponent: AdItemScheduler

    fun dispose()
}

internal fun interface AdFactory {
    fun createAd(adItem: AdItem): AdPlayer?
}

/**
 * The ad components that the ad session of a playlist makes: the ad player is made on first use.
 */
internal class AdComponents(
    private val lazyVideoAdPlayer: LazyVideoAdPlayer,
    override val viewComponent: AdView,
    override val playbackPlayer: AdPlayer2,
    private val adLoader: AdManager,
    override val adScheduler: AdScheduleController,
    private val adTracker: VastAdTracker,
    advertisingFactory: AdvertisingFactory,
) : AdSource {
    override val player: DispatchingPlayer get() = lazyVideoAdPlayer.getPlayer()
    override val adFactory = AdFactory(advertisingFactory::createAd)
    override val playerComponent: AdItemScheduler = adLoader as AdItemScheduler

    override fun dispose() {
        adScheduler.release()
        playbackPlayer.release()
        adLoader.release()
        adTracker.dispose()
        viewComponent.dispose()
        lazyVideoAdPlayer.dispose()
    }
}
