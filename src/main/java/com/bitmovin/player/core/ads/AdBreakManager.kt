/*
 * Keeps a time-sorted list of scheduled ad items, asks the ad loader to load items whose load
 * window has been reached, and hands items whose play time has come to the ad player. Time
 * changes, play, first frame and playback finished all feed into updateSchedule, which reads the
 * duration, re-sorts the list when the duration changes, and then loads and plays due items. A
 * playlist transition wipes the schedule. While a cast connection is up, nothing loads or plays,
 * and in-range items may be destroyed instead. Call release last: it unregisters the handlers,
 * cancels the scope and clears the schedule.
 */
package com.bitmovin.player.core.ads

import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Features:
 * 1. Schedule ads.
 * 2. Loads due ad items
 * 3. Plays due ad
 */
internal class AdBreakManager(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    scopeProvider: ScopeProvider,
    private val playerConfig: PlayerConfig,
    private val timeService: TimeService,
    private val adLoader: AdManager,
    private val adPlayer: AdPlayer2,
    adContainer: ViewGroup?
) : AdScheduleController,
    AdItemScheduler {

    /**
     * onTimeChanged runs its updates in this scope, so cancelling it in release stops pending
     * time-driven updates.
     */
    private val scope = scopeProvider.createMainScope()

    /**
     * Used in updateReferenceTime, which is triggered whenever the duration changes
     */
    private val timeComparator: TimeComparator = TimeComparator(timeService.duration)

    // do not change scheduledAdItems directly because the array must be always sorted. Use `insertAdItem` instead
    private var scheduledAdItems: List<AdPlayer> = listOf()

    /**
     * Monotonic increasing number emitted with [PlayerEvent.AdScheduled]
     */
    private var adScheduledCount = 0

    // Keeps track if there is an ad item in range of the current playback time
    private var hasActiveAdItem = false

    /**
     * One listener is shared by every scheduled item; only ERROR removes an item, and every other
     * status is ignored.
     */
    private val itemStatusListener = AdItemStatusListener { adItem: AdPlayer, status: AdItemStatus ->
        if (status == AdItemStatus.ERROR) {
            removeAdItem(adItem)
        }
    }

    /**
     * This is mutable so setAdContainer can swap the container; shouldPlayAdItem reads it each
     * time it decides whether an item can play.
     */
    private var adContainer: ViewGroup? = adContainer

    /**
     * The handlers are registered by function reference, and release passes the same references to
     * off.
     */
    init {
        eventEmitter.on(PlayerEvent.TimeChanged::class, ::onTimeChanged)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.on(PlayerEvent.Play::class, ::onPlay)
        eventEmitter.on(PlayerEvent.RenderFirstFrame::class, ::onRenderFirstFrame)
        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
    }

    override fun updateAds() {
        updateSchedule(playbackTime = store.playbackState.time.value, playNow = true, loadNow = true)
    }

    fun clearSchedule() {
        // The list is dropped without removing the items' status listeners or changing their
        // status, and then the loader is restarted.
        scheduledAdItems = listOf()
        adLoader.start()
        hasActiveAdItem = false

        eventEmitter.emit(
            PlayerEvent.Info("Cleared ad schedule")
        )
    }

    override fun release() {
        eventEmitter.off(::onTimeChanged)
        eventEmitter.off(::onPlaybackFinished)
        eventEmitter.off(::onPlay)
        eventEmitter.off(::onRenderFirstFrame)
        eventEmitter.off(::onPlaylistTransition)
        scope.cancel()
        clearSchedule()
    }

    override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
        insertAdItem(scheduledAdItem)
    }

    private fun insertAdItem(scheduledAdItem: AdPlayer) {
        scheduledAdItem.addItemStatusListener(itemStatusListener)
        // A new sorted list is built under the comparator's current reference time, so a loop
        // already walking the old list is not disturbed.
        scheduledAdItems = (scheduledAdItems + scheduledAdItem).sortedWith(timeComparator)

        // The count starts at zero, so the first scheduled item emits 1, the second emits 2, and
        // so on.
        adScheduledCount++
        eventEmitter.emit(
            PlayerEvent.AdScheduled(adScheduledCount)
        )

        // When playback is inactive, the item is only registered and hasActiveAdItem is
        // recomputed; loading and playing wait for a later event.
        val shouldUpdateAgressively = store.playbackState.state.value.isActive
        updateSchedule(
            playbackTime = store.playbackState.time.value,
            playNow = shouldUpdateAgressively,
            loadNow = shouldUpdateAgressively
        )
    }

    private fun removeAdItem(scheduledAdItem: AdPlayer) {
        scheduledAdItem.removeItemStatusListener(itemStatusListener)
        scheduledAdItems = scheduledAdItems - scheduledAdItem
    }

    private fun updateReferenceTime(time: Double) {
        // The comparator's order depends on this reference time, so the list must be re-sorted
        // right after the reference time changes.
        timeComparator.referenceTime = time
        scheduledAdItems = scheduledAdItems.sortedWith(timeComparator)
    }

    private fun destroyExpiredAdItems(playbackTime: Double, duration: Double?) {
        // The loop keeps walking the list it started with, while each removal assigns a new list
        // to the field.
        for (scheduledAdItem in scheduledAdItems) {
            if (scheduledAdItem.isInRange(playbackTime, duration)) {
                scheduledAdItem.removeItemStatusListener(itemStatusListener)
                scheduledAdItem.updateStatus(AdItemStatus.DESTROYED)
                scheduledAdItems = scheduledAdItems - scheduledAdItem
            }
        }
    }

    private fun playDueAdItems(playbackTime: Double, duration: Double?) {
        for (scheduledAdItem in scheduledAdItems) {
            if (shouldPlayAdItem(scheduledAdItem, playbackTime, duration)) {
                scheduledAdItem.removeItemStatusListener(itemStatusListener)
                // The item leaves the schedule before play is called, so later updates cannot hand
                // it to the player again.
                scheduledAdItems = scheduledAdItems - scheduledAdItem

                adPlayer.scheduleAdItem(scheduledAdItem)
            }
        }
    }

    private fun updateSchedule(playbackTime: Double, playNow: Boolean, loadNow: Boolean) {
        // a duration of -1.0 is treated as unknown
        val duration = when (val currentDuration = timeService.duration) {
            -1.0 -> null
            else -> currentDuration
        }

        // Casting returns early, so nothing is loaded or played and hasActiveAdItem keeps its
        // previous value.
        if (store.state.connectionState.value.isConnectedOrConnecting) {
            if (playerConfig.tweaksConfig.discardAdsWhileCasting) {
                destroyExpiredAdItems(playbackTime, duration)
            }
            return
        }

        // For example, a duration of 120.0 against a reference time of 0.0 triggers a re-sort. An
        // unknown duration (null) leaves the order untouched.
        if (duration != null) {
            onDurationChanged(duration)
        }

        if (loadNow) {
            loadDueAdItems(playbackTime, duration)
        }

        if (playNow) {
            // Due items are handed to the player and removed, so no scheduled item is counted as
            // active afterwards.
            hasActiveAdItem = false

            playDueAdItems(playbackTime, duration)
        } else {
            // This branch reads the time from the store rather than the playbackTime argument.
            hasActiveAdItem = scheduledAdItems.any {
                it.isInRange(
                    store.playbackState.time.value,
                    duration
                )
            }
        }
    }

    private fun onTimeChanged(event: PlayerEvent.TimeChanged) {
        // Only this handler runs asynchronously in the scope; the others update synchronously on
        // the calling thread.
        scope.launch {
            updateSchedule(
                playbackTime = event.time,
                playNow = true,
                loadNow = true
            )
        }
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        // Uses the duration as the playback time, so items whose range covers the end of the
        // content become due.
        updateSchedule(
            playbackTime = timeService.duration,
            playNow = true,
            loadNow = true
        )
    }

    private fun onPlay(event: PlayerEvent.Play) {
        updateSchedule(
            playbackTime = event.time,
            playNow = true,
            loadNow = true
        )
    }

    private fun onRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) {
        // Always loads due items, but plays them only if playback is already active.
        updateSchedule(
            playbackTime = store.playbackState.time.value,
            playNow = store.playbackState.state.value.isActive,
            loadNow = true
        )
    }

    private fun onDurationChanged(duration: Double) {
        // Skips the re-sort when the duration still equals the reference time.
        if (duration != timeComparator.referenceTime) {
            updateReferenceTime(duration)
        }
    }

    private fun shouldPlayAdItem(scheduledAdItem: AdPlayer, time: Double, duration: Double?): Boolean {
        val isInRange = scheduledAdItem.isInRange(time, duration)
        val isProgressive = scheduledAdItem.sourceType == AdSourceType.Progressive
        val isBitmovin = scheduledAdItem.sourceType == AdSourceType.Bitmovin
        // Progressive and Bitmovin items play without a container check; any other source type
        // needs isRenderableIn to accept the current container, which may be null.
        return isInRange && (isProgressive || isBitmovin || scheduledAdItem.isRenderableIn(adContainer))
    }

    private fun loadDueAdItems(playbackTime: Double, duration: Double?) {
        for (scheduledAdItem in scheduledAdItems) {
            // Only NOT_LOADED items are requested; items in any other status are skipped.
            if (scheduledAdItem.status == AdItemStatus.NOT_LOADED && scheduledAdItem.isInLoadWindow(
                    playbackTime,
                    duration
                )
            ) {
                adLoader.requestAd(scheduledAdItem)
            }
        }
    }

    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        clearSchedule()
    }

    override fun setAdContainer(adContainer: ViewGroup?) {
        this.adContainer = adContainer
    }

    override fun isAdActive(): Boolean {
        // Returns the value last computed by updateSchedule; nothing is recomputed here.
        return hasActiveAdItem
    }
}
