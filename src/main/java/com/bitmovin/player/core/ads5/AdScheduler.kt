/*
 * Plays scheduled ad items one at a time through a shared DispatchingPlayer, pausing the content
 * store while an ad runs and resuming it once the queue has nothing left to play. Items enter a
 * FIFO queue through schedule, and playNextQueued makes the head the current item. That item
 * either waits for a LOADED status through itemListener or starts at once. Starting is posted to
 * the main handler: it binds an ad break, registers player listeners and loads the ad tag.
 * Playback finishing, skip, or a cast connection leads to finishCurrentAd, which releases the item
 * and, except for casting, advances to the next queued item.
 */
package com.bitmovin.player.core.ads5

import android.os.Handler
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdItemStatusListener
import com.bitmovin.player.core.ads.isErrorOrFinished
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdPlayer2
import com.bitmovin.player.core.ads4.DefaultAdBreak
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.pause as pauseStore
import com.bitmovin.player.core.store.play as playStore
import com.bitmovin.player.core.timeshift.TimeService
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.Queue
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

internal class AdScheduler(
    private val adPlayer: DispatchingPlayer,
    private val mainHandler: Handler,
    private val store: StateStore,
    scopeProvider: ScopeProvider,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val eventSender: AdEventEmitter,
    private val eventEmitter: EventEmitter2,
    private val shouldPlayAdBreak: (adBreak: AdBreak) -> Boolean,
) : AdPlayer2 {
    /**
     * Pending items in arrival order; only the head is taken, and only while no item is current.
     */
    private val adItemQueue: Queue<AdPlayer> = LinkedBlockingQueue()
    /**
     * Set as soon as an item is taken from the queue, including one that is still loading, so a
     * second item cannot start before this one is released.
     */
    private var currentAdItem: AdPlayer? = null
    private val scope = scopeProvider.createMainScope("ProgressiveAdPlayer")

    init {
        scope.launch {
            store.state.connectionState.stateFlow().collect(CastStateCollector())
        }
    }

    // Only true once bindAdBreak has run in the posted start, so pause, play and skip do
    // nothing while the current item is still loading.
    override val isAd: Boolean
        get() = currentAdItem?.ad != null

    override fun pause() {
        if (!isAd) return
        pauseAd(adPlayer, mainHandler)
    }

    override fun play() {
        if (!isAd) return
        playAd(adPlayer, mainHandler)
    }

    override fun release() {
        scope.cancel()
    }

    override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
        // Items that already failed or were destroyed are dropped and never enter the queue.
        if (scheduledAdItem.status.isErrorOrFinished()) {
            return
        }

        this.enqueue(scheduledAdItem)
        this.playNextQueued()
    }

    override fun skip() {
        if (!isAd) return
        pauseAd(adPlayer, mainHandler)
        // Cleanup is true, so after the skipped ad is released the next queued item is tried, or
        // content resumes if none starts.
        finishCurrentAd(true)
    }

    private fun handleItemState(item: AdPlayer) {
        val status = item.status
        when {
            status == AdItemStatus.LOADED -> tryStartAd(item)
            // A failed current item finishes its started ad: one that falls back to its next source
            // (NOT_LOADED) plays that once loaded; a failed or destroyed one is released and the
            // queue moves on, so one bad item does not stall later ones.
            status == AdItemStatus.NOT_LOADED -> eventSender.finishAd(item)
            status.isErrorOrFinished() -> {
                adPlayer.off(::forwardPlaybackFinished)
                adPlayer.off(::onSourceLoad)
                eventSender.finishAd(item)
                advanceQueue()
            }
            else -> Unit
        }
    }

    private fun tryStartAd(item: AdPlayer): Boolean {
        val adBreak = buildAdBreak(item)

        return if (shouldPlayAdBreak(adBreak)) {
            postStartAd(adPlayer, item, adBreak)
            true
        } else {
            advanceQueue()
            false
        }
    }

    private fun buildAdBreak(item: AdPlayer): AdBreak {
        // The same random id names both the break and its single linear ad.
        val id = UUID.randomUUID().toString()
        // The schedule offset is worked out from the content duration, while the ad duration is
        // read from the ad player.
        val scheduleTime = item.resolveScheduleTime(timeService.duration)
        val duration = adPlayer.duration
        val adTag = getAdTag(item)
        val ads = listOf(
            LinearAd(
                id = id,
                duration = duration,
                mediaFileUrl = adTag,
                clickThroughUrl = null,
            ),
        )
        val replaceContentDuration = item.adItem.replaceContentDuration
        return DefaultAdBreak(id, scheduleTime, ads, replaceContentDuration)
    }

    private fun postStartAd(
        player: DispatchingPlayer,
        item: AdPlayer,
        adBreak: AdBreak,
    ) {
        // Runs on the main handler. Content state is paused first without events, and the break is
        // bound before the ad tag is loaded, so isAd already holds by the time events arrive.
        mainHandler.post {
            updateStoreSilently()
            bindAdBreak(item, adBreak)

            // The load listener calls unbindAdItem, which starts playback and emits the ad break
            // start once the ad source has loaded.
            player.on(SourceEvent.Load::class, ::onSourceLoad)
            player.on(PlayerEvent.PlaybackFinished::class, ::forwardPlaybackFinished)
            player.on(PlayerEvent.Error::class.java, item.errorListener())
            player.on(SourceEvent.Error::class.java, item.errorListener())
            player.loadUrl(getAdTag(item))
        }
    }

    private fun bindAdBreak(item: AdPlayer, adBreak: AdBreak) {
        item.ad = adBreak.ads.firstOrNull()
        item.adBreak = adBreak
    }

    private fun clearAdItemData() {
        currentAdItem?.apply {
            ad = null
            adBreak = null
        }
    }

    /**
     * A finish event that arrives when no ad is bound is ignored.
     */
    private fun forwardPlaybackFinished(@Suppress("UNUSED_PARAMETER") finished: PlayerEvent.PlaybackFinished) {
        if (!isAd) return
        finishCurrentAd(cleanup = true)
    }

    private fun discardAdForCast() {
        if (!isAd) return

        pause()
        eventEmitter.emit(
            PlayerEvent.Warning(
                PlayerWarningCode.AdDiscarded,
                "Discarding current ad because a cast session is started. " +
                    "Ad playback is not supported during casting.",
            ),
        )
        // Cleanup is false, so no further queued ad starts and content is not resumed while
        // casting.
        finishCurrentAd(cleanup = false)
    }

    /**
     * Detaches [currentAdItem] from the player, marks it as destroyed and clears the reference to it.
     */
    private fun releaseCurrentAd() {
        val item = currentAdItem ?: return
        item.removeItemStatusListener(itemListener)
        adPlayer.off(item.errorListener())
        item.reset()
        clearAdItemData()
        item.updateStatus(AdItemStatus.DESTROYED)
        currentAdItem = null
    }

    /**
     * Steps run in this order: listeners are detached, any configured content duration replacement
     * is applied, finishAd is sent while the item is still bound, the item is released, and the
     * player is told it stopped.
     */
    private fun finishCurrentAd(cleanup: Boolean) {
        val item = currentAdItem ?: return

        adPlayer.off(item.errorListener())
        adPlayer.off(::forwardPlaybackFinished)

        applyReplaceContent(
            scheduledAdItem = item,
            store = store,
            timeService = timeService,
            playbackService = playbackService,
        ) {
            eventEmitter.emit(PlayerEvent.Info("Applied ad content duration replacement."))
        }

        eventSender.finishAd(item)
        releaseCurrentAd()
        adPlayer.notifyStopped()

        if (cleanup) {
            advanceQueue()
        }
    }

    private fun updateStoreSilently() {
        // Pauses the content state without emitting events, so no pause is reported for the switch
        // into the ad.
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Paused))
    }

    private fun onSourceLoad(load: SourceEvent.Load) {
        unbindAdItem()
    }

    private fun unbindAdItem() {
        // Only the first source load after a start is handled, because this listener removes
        // itself.
        adPlayer.off(::onSourceLoad)
        playAd(adPlayer, mainHandler)
        currentAdItem?.let { eventSender.startAdBreak(it) }
    }

    private fun advanceQueue() {
        releaseCurrentAd()
        playNextQueued()
        // If the next item is still loading or nothing is queued, content resumes until an ad is
        // bound.
        if (!isAd) updateStore()
    }

    private fun updateStore() {
        store.playStore(eventEmitter)
    }

    private fun enqueue(item: AdPlayer) {
        adItemQueue.add(item)
    }

    private fun playNextQueued() {
        if (currentAdItem != null) return

        // An empty queue leaves nothing current.
        val item = adItemQueue.poll() ?: return

        when (item.status) {
            AdItemStatus.NOT_LOADED,
            AdItemStatus.LOADING,
            -> item.addItemStatusListener(itemListener)
            AdItemStatus.LOADED -> {
                item.addItemStatusListener(itemListener)
                // If the break is rejected, the item is not made current, since advanceQueue has
                // already moved on.
                if (!tryStartAd(item)) {
                    item.removeItemStatusListener(itemListener)
                    return
                }
            }
            AdItemStatus.ERROR,
            AdItemStatus.DESTROYED,
            -> {
                item.removeItemStatusListener(itemListener)
                // Items that are unusable when taken are skipped recursively until a usable item
                // is found or the queue is empty.
                playNextQueued()
                return
            }
            else -> Unit
        }

        currentAdItem = item
    }

    private val itemListener = AdItemStatusListener { scheduledAdItem, _ ->
        handleItemState(scheduledAdItem)
    }

    /**
     * Collects connection states from the store inside the scope launched in init; cancelling that
     * scope in release stops collection.
     */
    private inner class CastStateCollector : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) {
            when (value) {
                // Both connecting and connected states discard the running ad.
                ConnectionState.Connecting, ConnectionState.Connected -> discardAdForCast()
                else -> Unit
            }
        }
    }
}
