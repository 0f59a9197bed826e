/*
 * Turns ad lifecycle calls into player events, using a small state machine (None, AdBreak, Ad) to
 * keep them in order. A break start is emitted before the first ad start. Ad finishes and
 * quartiles are emitted only while an ad is running, and a break finish is dropped when no break
 * is open. nestedAdDepth counts ads started through tryStartAd, and the try-methods return false
 * while it is zero so callers can take another path. The public mutating methods are synchronized
 * on the instance, so each state change and its emit happen together.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.timeshift.TimeService

internal open class AdEventSender(
    private val eventEmitter: EventEmitter2,
    private val timeService: TimeService,
) {

    /**
     * Only tryStartAd increments it and only endNestedAd decrements it; finishing an ad or a break
     * leaves it unchanged.
     */
    private var nestedAdDepth = 0
    private var state = AdState.None

    private enum class AdState {
        None,
        AdBreak,
        Ad,
    }

    fun emitAdClicked(clickThroughUrl: String?) = eventEmitter.emit(PlayerEvent.AdClicked(clickThroughUrl))

    @Synchronized
    fun emitAdSkipped(adPlayer: AdPlayer?) {
        // Skipping moves back to the break state, so a later emitAdFinished for the skipped ad
        // emits nothing.
        state = AdState.AdBreak

        eventEmitter.emit(
            PlayerEvent.AdSkipped(adPlayer?.ad),
        )
    }

    @Synchronized
    fun tryStartAd(
        adOffset: Double,
        duration: Double,
        adPlayer: AdPlayer?,
    ): Boolean {
        // An ad is accepted only when no break is open; inside a break or an ad the caller gets
        // false and no event is emitted.
        if (state != AdState.None) {
            return false
        }
        nestedAdDepth++

        startAd(adOffset, duration, adPlayer)
        return true
    }

    @Synchronized
    fun emitAdError(event: PlayerEvent.AdError) {
        // An error keeps the break open but ends the current ad, so that ad's finish and quartile
        // events are suppressed.
        state = AdState.AdBreak
        eventEmitter.emit(event)
    }

    @Synchronized
    fun emitAdBreakStarted(adBreak: AdBreak?) {
        state = AdState.AdBreak

        eventEmitter.emit(
            PlayerEvent.AdBreakStarted(
                adBreak,
            ),
        )
    }

    @Synchronized
    fun emitAdBreakFinished(adBreak: AdBreak?) {
        // Prevents a second AdBreakFinished for a break that is already closed.
        if (state == AdState.None) {
            return
        }
        state = AdState.None

        eventEmitter.emit(
            PlayerEvent.AdBreakFinished(
                adBreak,
            ),
        )
    }

    @Synchronized
    fun endNestedAd(
        adOffset: Double,
        duration: Double,
        adPlayer: AdPlayer?,
    ) {
        // A depth of 1 drops to 0 without emitting anything; only at depth 0 does this call start
        // an ad.
        if (nestedAdDepth > 0) {
            --nestedAdDepth
            return
        }

        startAd(adOffset, duration, adPlayer)
    }

    @Synchronized
    fun tryFinishAd(adPlayer: AdPlayer?): Boolean {
        if (nestedAdDepth == 0) {
            return false
        }

        emitAdFinished(adPlayer)
        return true
    }

    @Synchronized
    fun emitAdFinished(adPlayer: AdPlayer?) {
        if (state != AdState.Ad) {
            return
        }
        state = AdState.AdBreak

        eventEmitter.emit(PlayerEvent.AdFinished(adPlayer?.ad))
    }

    @Synchronized
    fun tryEmitQuartile(adQuartile: AdQuartile): Boolean {
        if (nestedAdDepth == 0) {
            return false
        }

        emitAdQuartile(adQuartile)
        return true
    }

    @Synchronized
    fun emitAdQuartile(adQuartile: AdQuartile) {
        if (state != AdState.Ad) {
            return
        }
        eventEmitter.emit(PlayerEvent.AdQuartile(adQuartile))
    }

    private fun startAd(
        adOffset: Double,
        duration: Double,
        adPlayer: AdPlayer?,
    ) {
        // emitAdBreakStarted is also synchronized, but JVM monitors are reentrant, so this nested
        // call runs under the lock the caller already holds.
        if (state == AdState.None) {
            emitAdBreakStarted(adPlayer?.adBreak)
        }

        state = AdState.Ad
        // The state becomes Ad even without a player, so later finish and quartile calls still
        // pass their state checks.
        if (adPlayer == null) {
            return
        }

        // A duration of -1.0 becomes a time shift of 0.0. Any other value, such as 120.0, is
        // passed to resolveScheduleTime unchanged.
        val timeShift = timeService.duration.takeUnless { it == -1.0 } ?: 0.0

        eventEmitter.emit(
            PlayerEvent.AdStarted(
                AdSourceType.Ima,
                null,
                0,
                adOffset,
                adPlayer.resolveScheduleTime(timeShift),
                adPlayer.adItem.position,
                duration,
                adPlayer.ad,
            ),
        )
    }
}
