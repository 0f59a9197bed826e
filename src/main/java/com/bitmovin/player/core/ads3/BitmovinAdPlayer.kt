/*
 * The VAST ad player: plays the scheduled items one at a time. For an item, the content pauses,
 * its BitmovinAdBreak starts, its ads play in turn through the AdController (an ad that fails is
 * stood in for by the next ad of the break's buffet), the break finishes, the content duration
 * replacement is applied and the content resumes. An item still loading is waited for.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEventConsumer
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdItemStatusListener
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdPlayer2
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.ads.isErrorOrFinished
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class BitmovinAdPlayer(
    private val adController: AdController,
    private val adEventSender: AdEventSender,
    private val adPlaybackControl: AdPlaybackControl,
    private val adEventConsumer: AdEventConsumer,
    scopeProvider: ScopeProvider,
    private val shouldPlayAdBreak: (AdBreak) -> Boolean,
) : AdPlayer2 {
    /**
     * Every break's coroutine runs in this one scope, so release cancels any break still playing.
     */
    private val scope = scopeProvider.createMainScope("BitmovinAdPlayer")
    private val adItemQueue = ArrayDeque<AdPlayer>()
    private var currentAdItem: AdPlayer? = null

    /**
     * True from scheduling until the last queued item finishes. finishAdItem reads it after
     * starting the next item to decide whether the content resumes.
     */
    override val isAd: Boolean
        get() = currentAdItem != null || adItemQueue.isNotEmpty()

    private val itemListener = object : AdItemStatusListener {
        override fun onAdItemStatusChanged(scheduledAdItem: AdPlayer, adItemStatus: AdItemStatus) {
            // An item that was still loading is played once it reaches LOADED, or is finished at
            // once if it errors or finishes. The listener removes itself, so it fires once per
            // item.
            if (adItemStatus == AdItemStatus.LOADED || adItemStatus.isErrorOrFinished()) {
                scheduledAdItem.removeItemStatusListener(this)
                playAdBreak(scheduledAdItem)
            }
        }
    }

    override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
        // Items already errored or finished are dropped before queuing, so they never pause the
        // content.
        if (scheduledAdItem.status.isErrorOrFinished()) return
        adItemQueue.addLast(scheduledAdItem)
        playNextAdItem()
    }

    override fun play() = adController.resume()

    override fun pause() = adController.pause()

    override fun skip() = adController.skip()

    override fun release() {
        scope.cancel()
        adController.dispose()
        currentAdItem?.updateStatus(AdItemStatus.DESTROYED)
        adItemQueue.forEach { it.updateStatus(AdItemStatus.DESTROYED) }
        adItemQueue.clear()
        currentAdItem = null
    }

    private fun playNextAdItem() {
        // One item at a time: a later item waits in the queue until finishAdItem clears
        // currentAdItem.
        if (currentAdItem != null) return
        val item = adItemQueue.removeFirstOrNull() ?: return
        currentAdItem = item
        // The content is paused as soon as an item is taken, even one still loading.
        adPlaybackControl.pause()
        if (item.status == AdItemStatus.LOADED || item.status.isErrorOrFinished()) {
            playAdBreak(item)
        } else {
            item.addItemStatusListener(itemListener)
        }
    }

    private fun playAdBreak(item: AdPlayer) {
        val adBreak = item.adBreak as? BitmovinAdBreak
        // An item that failed to load, whose break isn't a BitmovinAdBreak, or whose break
        // shouldPlayAdBreak rejects is finished without any break events.
        if (item.status != AdItemStatus.LOADED || adBreak == null || !shouldPlayAdBreak(adBreak)) {
            finishAdItem(item)
            return
        }
        adEventSender.startAdBreak(adBreak, item.adItem)
        scope.launch {
            // Ads play in order. After each failed ad, buffet ads are tried until one plays or the
            // buffet runs out. For a break [A, B] where A fails and the buffet holds [X failing,
            // Y], the order is A, X, Y, B.
            adBreak.ads.forEach { ad ->
                if (!playAd(item, ad)) playFromBuffet(item, adBreak)
            }
            if (adBreak.ads.isEmpty()) playFromBuffet(item, adBreak)
            adEventSender.finishAdBreak()
            // The item's scheduled ad is applied before the item is finished and the content can
            // resume.
            adPlaybackControl.applyScheduledAd(item)
            finishAdItem(item)
        }
    }

    private suspend fun playFromBuffet(item: AdPlayer, adBreak: BitmovinAdBreak) {
        while (true) {
            // The buffet is one iterator per break, so ads taken for one failure are not offered
            // again to a later one.
            val ad = adBreak.adBuffet.next() ?: return
            if (playAd(item, ad)) return
        }
    }

    // True when the ad played to its end or was skipped
    private suspend fun playAd(item: AdPlayer, ad: LinearAd): Boolean {
        item.ad = ad
        adEventConsumer.setLinearAd(ad)
        // Turns the controller's callback into a suspension: the coroutine resumes with whatever
        // result the callback passes.
        val result = suspendCoroutine { continuation -> adController.playAd(ad) { continuation.resume(it) } }
        adEventConsumer.clearLinearAd(ad)
        item.ad = null
        return when (result) {
            AdPlaybackResult.Completed -> true
            is AdPlaybackResult.PreparationFailed -> false.also { adEventSender.reportError(result.error) }
            is AdPlaybackResult.PlaybackFailed -> false.also { adEventSender.reportError(result.error) }
        }
    }

    private fun finishAdItem(item: AdPlayer) {
        item.updateStatus(AdItemStatus.DESTROYED)
        currentAdItem = null
        playNextAdItem()
        // The content resumes only when, after the next item has been started, no item is current
        // or queued.
        if (!isAd) adPlaybackControl.resume()
    }
}
