package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdItem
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
