/*
 * Emits the player ad events for one ad break played on a separate Player. startAdBreak sends
 * AdBreakStarted, then AdStarted, then marks the ad active. onQuartile forwards quartiles only
 * while the ad is active. finishAd sends AdFinished, then AdBreakFinished, and clears the flag.
 * All three are synchronized on the instance, so the flag and the event order stay consistent
 * across threads.
 */
package com.bitmovin.player.core.ads5

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.timeshift.TimeService

@Suppress("TooManyFunctions")
internal class AdEventEmitter(
    private val adPlayer: Player,
    private val eventEmitter: EventEmitter2,
    private val timeService: TimeService,
) : AdPlayerListener {

    /**
     * Gates quartile and finish events, so a second finishAd call, or one made before
     * startAdBreak, emits nothing.
     */
    private var adActive = false

    @Synchronized
    fun startAdBreak(scheduledAdItem: AdPlayer) {
        // Content duration, used by resolveTimeOffset to place the ad.
        val adBreakStartTime = timeService.duration
        val adConfig = scheduledAdItem.adItem
        val adBreakPosition = adConfig.position

        eventEmitter.emit(
            PlayerEvent.AdBreakStarted(
                adBreak = scheduledAdItem.adBreak,
            ),
        )

        // Index, skip offset and client type are fixed, while duration comes from the ad player.
        eventEmitter.emit(
            PlayerEvent.AdStarted(
                clientType = AdSourceType.Progressive,
                clickThroughUrl = scheduledAdItem.ad?.clickThroughUrl,
                indexInQueue = 0,
                duration = adPlayer.duration,
                timeOffset = scheduledAdItem.resolveScheduleTime(adBreakStartTime),
                position = adBreakPosition,
                skipOffset = 0.0,
                ad = scheduledAdItem.ad,
            ),
        )

        adActive = true
    }

    @Synchronized
    override fun onQuartile(quartile: AdQuartile) {
        // The super call runs even when the ad is inactive; only the emitted event is gated.
        super.onQuartile(quartile)
        if (!adActive) {
            return
        }

        eventEmitter.emit(
            PlayerEvent.AdQuartile(
                quartile = quartile,
            ),
        )
    }

    @Synchronized
    fun finishAd(scheduledAdItem: AdPlayer) {
        if (!adActive) {
            return
        }

        eventEmitter.emit(
            PlayerEvent.AdFinished(
                ad = scheduledAdItem.ad,
            ),
        )

        eventEmitter.emit(
            PlayerEvent.AdBreakFinished(
                adBreak = scheduledAdItem.adBreak,
            ),
        )

        adActive = false
    }
}
