package com.bitmovin.player.core.ads

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

// hands each ad item to the player of its ad type
internal class AdPlayerImpl(private val players: Map<Any, AdPlayer2>, private val eventEmitter: EventEmitter2) : AdPlayer2 {
    override val isAd: Boolean
        get() = players.values.any { it.isAd }

    override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
        val player = players[scheduledAdItem.adType]
        if (player == null) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.AdvertisingGeneral,
                    "No ad player registered for ad type ${scheduledAdItem.adType}",
                ),
            )
            scheduledAdItem.updateStatus(AdItemStatus.ERROR)
            return
        }
        player.scheduleAdItem(scheduledAdItem)
    }

    override fun play() = players.values.filter { it.isAd }.forEach { it.play() }

    override fun pause() = players.values.filter { it.isAd }.forEach { it.pause() }

    override fun skip() = players.values.filter { it.isAd }.forEach { it.skip() }

    override fun release() = players.values.forEach { it.release() }
}
