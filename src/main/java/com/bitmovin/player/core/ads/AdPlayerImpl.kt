package com.bitmovin.player.core.ads

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

// hands the ad items, one at a time, each to the player of its ad type: as all of them play on the one ad
// player, the next item goes on once the one before has failed or finished, and its player is done with it
internal class AdPlayerImpl(private val players: Map<Any, AdPlayer2>, private val eventEmitter: EventEmitter2) : AdPlayer2 {
    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<AdPlayer>()
    private var currentAdItem: AdPlayer? = null

    private val itemListener = object : AdItemStatusListener {
        override fun onAdItemStatusChanged(scheduledAdItem: AdPlayer, adItemStatus: AdItemStatus) {
            if (!adItemStatus.isErrorOrFinished()) return
            scheduledAdItem.removeItemStatusListener(this)
            handler.post {
                currentAdItem = null
                handOnNext()
            }
        }
    }

    override val isAd: Boolean
        get() = players.values.any { it.isAd }

    override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
        queue.addLast(scheduledAdItem)
        handOnNext()
    }

    private fun handOnNext() {
        if (currentAdItem != null) return
        val item = queue.removeFirstOrNull() ?: return
        val player = players[item.adType]
        if (player == null) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.AdvertisingGeneral,
                    "No ad player registered for ad type ${item.adType}",
                ),
            )
            item.updateStatus(AdItemStatus.ERROR)
        }
        if (player == null || item.status.isErrorOrFinished()) return handOnNext()
        currentAdItem = item
        item.addItemStatusListener(itemListener)
        player.scheduleAdItem(item)
    }

    override fun play() = players.values.filter { it.isAd }.forEach { it.play() }

    override fun pause() = players.values.filter { it.isAd }.forEach { it.pause() }

    override fun skip() = players.values.filter { it.isAd }.forEach { it.skip() }

    override fun release() {
        handler.removeCallbacksAndMessages(null)
        queue.forEach { it.updateStatus(AdItemStatus.DESTROYED) }
        queue.clear()
        players.values.forEach { it.release() }
    }
}
