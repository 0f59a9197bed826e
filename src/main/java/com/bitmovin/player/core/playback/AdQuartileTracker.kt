package com.bitmovin.player.core.playback

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdPlaybackObserver

/**
 * Tracks quartiles through a running ad and notifies observers.
 *
 * @param getVideoAdPlayerCallbacks A provider of collection of the registered ad observers.
 * @param getCurrentTime A provider of the current ad time.
 * @param getDuration A provider of the ad duration.
 */
internal class AdQuartileTracker(
    private val getVideoAdPlayerCallbacks: () -> Iterable<AdPlaybackObserver>,
    private val getCurrentTime: () -> Double,
    private val getDuration: () -> Double
) : EventListener<PlayerEvent.TimeChanged> {
    private val quartileStates: MutableMap<AdQuartile, Boolean> = mutableMapOf(
        AdQuartile.FirstQuartile to false,
        AdQuartile.MidPoint to false,
        AdQuartile.ThirdQuartile to false
    )

    private fun notifyQuartile(quartile: AdQuartile) {
        getVideoAdPlayerCallbacks().forEach {
            it.onQuartile(quartile)
        }
    }

    @Synchronized
    override fun onEvent(event: PlayerEvent.TimeChanged) {
        getVideoAdPlayerCallbacks().forEach {
            it.onTimeRange(getCurrentTime(), getDuration())
        }

        val totalDuration = getDuration().takeUnless { it == 0.0 } ?: return
        quartileStates.keys.forEach { quartile ->
            if (event.time / totalDuration < quartile.percentage) {
                quartileStates[quartile] = false
            } else if (quartileStates[quartile] != true) {
                quartileStates[quartile] = true
                notifyQuartile(quartile)
            }
        }
    }
}
