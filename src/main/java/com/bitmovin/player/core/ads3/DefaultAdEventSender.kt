/*
 * Turns ad lifecycle calls into player events and keeps the current break in an AdBreakState that
 * holds at most one ad along with its quartile observer. The expected order is startAdBreak,
 * startAd, quartile callbacks, then finishAd, skipAd or reportError, and finally finishAdBreak.
 * Whenever a new break or ad starts, or an error is reported, any unfinished ad is removed first,
 * so its observer no longer stays registered on the ad player.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.ads.AdSourceTypeMapper
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.playback.DispatchingPlayer

internal class DefaultAdEventSender(
    private val eventEmitter: EventEmitter2,
    private val adPlayer: DispatchingPlayer,
) : AdEventSender {
    /**
     * Null until the first startAdBreak; finishAdBreak emits without clearing it, so the last
     * break stays here until the next one starts.
     */
    private var currentBreak: AdBreakState? = null

    /**
     * The observer is unregistered before the item is dropped, so a removed ad cannot emit more
     * quartiles.
     */
    private fun removeCurrentItem() {
        currentBreak?.sourceHolder?.observer?.let {
            adPlayer.removeCallback(it)
        }

        currentBreak = currentBreak?.removeItem()
    }

    override fun skipAd() {
        // Emits the event, then removes the ad item and unregisters its observer.
        val ad = currentBreak?.sourceHolder?.ad ?: return

        eventEmitter.emit(
            PlayerEvent.AdSkipped(
                ad = ad,
            ),
        )

        removeCurrentItem()
    }

    override fun startAdBreak(adBreak: AdBreak, adItem: AdItem) {
        // Remove an ad that has not been finished yet.
        if (currentBreak?.sourceHolder != null) {
            removeCurrentItem()
        }

        currentBreak = AdBreakState(adBreak, adItem)

        eventEmitter.emit(
            PlayerEvent.AdBreakStarted(
                adBreak = adBreak,
            ),
        )
    }

    override fun finishAdBreak() {
        val activeBreak = currentBreak ?: return

        eventEmitter.emit(
            PlayerEvent.AdBreakFinished(
                adBreak = activeBreak.adBreak,
            ),
        )
    }

    override fun startAd(ad: Ad, currentTime: Double, duration: Double, skippableAfter: Double?) {
        val activeBreak = currentBreak ?: return

        // Remove an ad that has not been finished yet.
        if (activeBreak.isActive()) {
            removeCurrentItem()
        }

        // One observer per ad routes quartile callbacks from the ad player into emitQuartile.
        val observer = object : AdPlayerListener {
            override fun onQuartile(quartile: AdQuartile) {
                emitQuartile(quartile)
            }
        }
        adPlayer.addCallback(observer)
        currentBreak = activeBreak.withAd(ad, observer)

        // The index comes from indexOf and is -1 if the ad is not in the break's list; a null
        // skippableAfter falls back to the duration, so a 30.0 s ad with no skip offset reports
        // 30.0.
        eventEmitter.emit(
            PlayerEvent.AdStarted(
                AdSourceTypeMapper.map(activeBreak.adItem),
                ad.clickThroughUrl,
                activeBreak.adBreak.ads.indexOf(ad),
                duration,
                currentTime,
                activeBreak.adItem.position,
                skippableAfter ?: duration,
                ad,
            ),
        )
    }

    private fun emitQuartile(quartile: AdQuartile) {
        // Quartiles are emitted only while the break still reports an active ad.
        if (!currentBreak.isActive()) return
        eventEmitter.emit(PlayerEvent.AdQuartile(quartile = quartile))
    }

    override fun reportError(error: ErrorEvent) {
        // The item and break are null in the event when no break has started.
        eventEmitter.emit(
            PlayerEvent.AdError(
                currentBreak?.adItem,
                error.code.value,
                error.message,
                currentBreak?.adBreak,
            ),
        )
        // Remove an ad that has not been finished yet.
        if (currentBreak?.sourceHolder != null) {
            removeCurrentItem()
        }
    }

    override fun emitWarning(message: String, warningCode: PlayerWarningCode) {
        eventEmitter.emit(
            PlayerEvent.Warning(
                message = message,
                code = warningCode,
            ),
        )
    }

    override fun finishAd() {
        val state = currentBreak ?: return
        // With no ad in the break, there is no AdFinished event and no removal.
        val ad = state.sourceHolder?.ad ?: return
        eventEmitter.emit(
            PlayerEvent.AdFinished(
                ad = ad,
            ),
        )

        removeCurrentItem()
    }
}
