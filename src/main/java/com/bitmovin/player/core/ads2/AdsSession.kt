/*
 * Runs IMA ads for a player, one ad item at a time. Items arrive through scheduleAdItem and wait
 * in a FIFO queue, and playNextAdItem moves the head into currentAdItem. For that item it collects
 * the IMA event and error relays, pauses content (ads interception), and either starts the
 * AdsManager or checks its cue points against the playhead. IMA events are turned into player
 * events through the event sender. finishAd clears the current item, pulls the next one and
 * resumes content once isAd is false. The flags pendingAdBreak, contentPauseRequested,
 * shouldProcessNext and contentFinished are shared by these paths, and casting discards the
 * running ad.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdBreak

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.ima.ImaUiType
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdItemEventCallback
import com.bitmovin.player.core.ads.AdItemStatusListener
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdPlayer2
import com.bitmovin.player.core.ads.AdItemScheduler
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.ads.isErrorOrFinished
import com.bitmovin.player.core.ads5.applyReplaceContent
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.pause
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.timeshift.TimeService
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The `AdsSession` class manages the lifecycle of ads within a media playback session.
 * It organizes and schedules ad items into a queue, ensuring orderly playback by handling
 * the progression of ads through the playback cycle. This includes playing the ad, managing
 * associated events, as well as error handling.
 */
@Suppress("LongParameterList")
internal class AdsSession(
    private val adPlayer: DispatchingPlayer,
    private val store: StateStore,
    private val scopeProvider: ScopeProvider,
    private val eventEmitter: EventEmitter2,
    private val playerConfig: PlayerConfig,
    private val adConfig: AdConfig2,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val eventSender: AdEventSender,
    private val adEventRelayProvider: ImaAdEventRelayProvider,
    private val adsComponentsProvider: ImaAdsComponentsProvider,
) : AdPlayer2, AdItemScheduler {

    /**
     * Owns the relay collectors and the connection-state observer; cancelling it in release stops
     * all of them.
     */
    private val scope = scopeProvider.createMainScope("ImaPlayer")
    /**
     * Used by startAdItem so that AdsManager.start runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Items waiting to become current; an item that reports being played is added again at the
     * tail by adItemEventCallback.
     */
    private val adItemQueue: BlockingQueue<AdPlayer> = LinkedBlockingQueue()
    /**
     * A key here means the item's relays are already collected, which keeps registerAdItem from
     * launching duplicate collectors.
     */
    private val adItemJobs: MutableMap<AdPlayer, AdItemJobs> = mutableMapOf()
    /**
     * Set once in release; the connection observer checks it before discarding.
     */
    private var released = false
    /**
     * Set when a break pauses content; finishAd sends AdBreakFinished only while it is set and
     * then clears it, so each started break finishes once.
     */
    private var contentPauseRequested = false
    /**
     * True while a cue point has passed for an item not yet played; it keeps isAd true until the
     * played callback or a fetch error clears it.
     */
    private var pendingAdBreak = false
    /**
     * At most one item is current; playNextAdItem does nothing while this is non-null.
     */
    private var currentAdItem: AdPlayer? = null
    private var callback: AdPlaybackHandler? = null
    /**
     * Means the next tap should pause: STARTED and RESUMED set it, PAUSED clears it, and
     * toggleAdPause flips it.
     */
    private var paused = false
    /**
     * Set by PlaybackFinished and cleared by Play; while it is set, disableAdsInterception does
     * not restart content after post-rolls.
     */
    private var contentFinished = false
    /**
     * Cleared by a cast discard so that the next finishAd skips queue processing once, then
     * restored there.
     */
    private var shouldProcessNext = true

    /**
     * Decides whether interception can be lifted: ads remain if a break is pending, an item is
     * current or items are queued.
     */
    override val isAd: Boolean
        get() = pendingAdBreak || currentAdItem != null || adItemQueue.isNotEmpty()

    /**
     * When this returns false for an item's quartile fractions, handleAdBreakState discards the
     * break instead of playing it.
     */
    private val shouldPlayAdBreak: (AdBreak) -> Boolean = playerConfig.advertisingConfig.shouldPlayAdBreak

    init {
        // Play and PlaybackFinished listeners exist before any item is scheduled.
        registerEventListeners()

        // On every connection state that is connected or connecting, the running ad is discarded
        // unless the session was released.
        scope.launch {
            store.state
                .connectionState
                .stateFlow()
                .collect { connectionState ->
                    if (!released && connectionState.isConnectedOrConnecting) {
                        discardAdsForCast()
                    }
                }
        }
    }

    override fun pause() {
        // play and pause only reach the current item's AdsManager and do nothing when there is
        // none.
        currentAdItem?.let { getAdsManager(it) }?.pause()
    }

    override fun play() {
        currentAdItem?.let { getAdsManager(it) }?.resume()
    }

    override fun release() {
        // The order matters: listeners and collectors stop first, then the current item and every
        // queued item are marked DESTROYED.
        released = true
        unregisterEventListeners()
        scope.cancel()
        val adItem = currentAdItem
        adItem?.updateStatus(AdItemStatus.DESTROYED)
        destroyQueuedAds()
    }

    override fun skip() {
        currentAdItem?.let { adItem ->
            getAdsManager(adItem)?.let { manager ->
                manager.skip()
                // Only a linear ad reference is dropped after skipping; a non-linear ad stays
                // attached to the item.
                if (adItem.ad?.isLinear == true) {
                    adItem.ad = null
                }
            }
        }
    }

    override fun setAdContainer(adViewGroup: ViewGroup?) {
        currentAdItem?.let { adItem ->
            if (!adItem.isRenderableIn(adViewGroup)) {
                discardCurrentAd()
                eventEmitter.emit(
                    PlayerEvent.Warning(
                        PlayerWarningCode.AdDiscarded,
                        "Discarding current ad because the ad view group changed " +
                            "since the ad was loaded.",
                    ),
                )
            }
        }
    }

    /**
     * Items already in error or finished are ignored. LOADED items are registered at once so their
     * events are collected before playback, and playNextAdItem starts the item right away if
     * nothing is current.
     */
    override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
        if (scheduledAdItem.status.isErrorOrFinished()) {
        } else {
            // The ad is loaded and the ad break object is available,
            // so register it and start observing the SDK events.
            if (scheduledAdItem.status == AdItemStatus.LOADED) {
                registerAdItem(scheduledAdItem)
            }
                queueAdItem(scheduledAdItem)
                playNextAdItem()
        }
    }

    fun setCallback(callback: AdPlaybackHandler) {
        // The callback is told in startAdItem that an item is starting, before its manager starts.
        this.callback = callback
    }

    fun setContentPauseRequested() {
        // Lets outside code mark a break as started, so the next finishAd sends AdBreakFinished.
        contentPauseRequested = true
    }

    fun finishAdInterception() {
        // Runs the same finish path as CONTENT_RESUME_REQUESTED.
        finishAd()
    }

    /**
     * Attached only to items that became current while NOT_LOADED or LOADING.
     */
    private val adItemListener = object : AdItemStatusListener {
        override fun onAdItemStatusChanged(scheduledAdItem: AdPlayer, adItemStatus: AdItemStatus) {
            when (adItemStatus) {
                AdItemStatus.LOADED -> {
                    scheduledAdItem.removeItemStatusListener(this)
                    registerAdItem(scheduledAdItem)
                    // Interception was already enabled when loading began, so cue-up handling is
                    // skipped here.
                    handleAdBreakState(scheduledAdItem.adBreak, dispatchCueUpPoints = false)
                }

                else -> if (adItemStatus.isErrorOrFinished()) {
                    // The failed or finished item is dropped and the queue advances; content
                    // resumes only if no ad remains.
                    scheduledAdItem.removeItemStatusListener(this)
                    currentAdItem = null
                    playNextAdItem()
                    if (!isAd) {
                        disableAdsInterception()
                    }
                }
            }
        }
    }

    /**
     * isPlayed ends the pending break. The item goes back to the tail, so a later pass can reach
     * it again.
     */
    private val adItemEventCallback = AdItemEventCallback { scheduledAdItem, isPlayed ->
        // Once the ad item reports being played, queue it again and continue with the queue.
        if (isPlayed) {
            pendingAdBreak = false
            queueAdItem(scheduledAdItem)
            playNextAdItem()
        }
    }

    private fun isCasting(): Boolean = store.state
        .connectionState.value.isConnectedOrConnecting

    private fun enableAdsInterception() {
        // Marks interception in the store and pauses content; isAd is passed as false.
        store.dispatch(PlayerAction.SetAdsInterception(true))
        store.pause(eventEmitter = eventEmitter, forCast = false)
    }

    private fun disableAdsInterception() {
        // After content has finished, interception stays on and content is not restarted.
        if (contentFinished) return
        store.dispatch(PlayerAction.SetAdsInterception(false))
        store.play(eventEmitter = eventEmitter)
    }

    /**
     * Recursive: ERROR/DESTROYED items, cast-discarded items and rejected breaks clear
     * currentAdItem and call this again. Example: for queue [B(ERROR), A(LOADED)], B is skipped
     * and A becomes current.
     */
    private fun playNextAdItem() {
        if (currentAdItem == null) {
            adItemQueue.peek()?.let {
                val adItem = adItemQueue.poll()

                adItem?.let { ad ->
                    currentAdItem = ad
                    // Covers items that were not LOADED when scheduled; already registered items
                    // are left alone.
                    registerAdItem(ad)

                    // With the discardAdsWhileCasting tweak, every item reached during a cast is
                    // dropped in turn.
                    if (isCasting() && playerConfig.tweaksConfig.discardAdsWhileCasting) {
                        discardCurrentAd()
                        currentAdItem = null
                        playNextAdItem()
                    } else {
                        when (ad.status) {
                            AdItemStatus.LOADED -> handleAdBreakState(
                                ad.adBreak,
                                dispatchCueUpPoints = true,
                            )

                            // Content pauses while the item loads, and adItemListener continues
                            // once the status changes.
                            AdItemStatus.NOT_LOADED, AdItemStatus.LOADING -> {
                                ad.addItemStatusListener(adItemListener)
                                enableAdsInterception()
                            }

                            AdItemStatus.ERROR, AdItemStatus.DESTROYED -> {
                                currentAdItem = null
                                playNextAdItem()
                            }

                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    private fun destroyQueuedAds() {
        // Drains the whole queue, marking every item DESTROYED.
        while (adItemQueue.peek() != null) {
            adItemQueue.poll()?.let {
                it.updateStatus(AdItemStatus.DESTROYED)
            }
        }
    }

    private fun unregisterEventListeners() {
        eventEmitter.off(::onPlay)
        eventEmitter.off(::onPlaybackFinished)
    }

    private fun registerEventListeners() {
        eventEmitter.on<PlayerEvent.Play>(::onPlay)
        eventEmitter.on<PlayerEvent.PlaybackFinished>(::onPlaybackFinished)
    }

    /**
     * Returns null for a null item, otherwise whatever the provider has for it.
     */
    private fun getAdsManager(adItem: AdPlayer?): AdsManager? {
        if (adItem != null) {
            return adsComponentsProvider.provideAdsManager(adItem)
        }

        return null
    }

    fun discardAdsForCast() {
        // Discard the current ad if one is being played.
        if (getAdsManager(currentAdItem) == null) return

        // The discard is followed by finishAd, which must not pull the next ad while casting.
        shouldProcessNext = false
        discardCurrentAd()

        eventEmitter.emit(
            PlayerEvent.Warning(
                PlayerWarningCode.AdDiscarded,
                "Discarding current ad because a cast session is started. Ad playback is not " +
                    "supported during casting.",
            ),
        )
    }

    private fun startAdItem(adItem: AdPlayer) {
        // Without a manager nothing happens, and the callback is not told either.
        getAdsManager(adItem)?.let { adsManager ->
            callback?.setCurrentAdItem(adItem)
            ThreadingUtil.runOnMainThread(mainHandler) {
                adsManager.start()
            }
        }
    }

    private fun startAdPlayback(adItem: AdPlayer) {
        startAdItem(adItem)
    }

    /**
     * A loaded item is reset and started again. Otherwise, example: cue points [30, -1], content
     * duration 60, playhead 12 gives 30 > 12 and 60 > 12, so nothing has been reached and the next
     * item is tried; with playhead 45, 30 <= 45 counts as reached.
     */
    private fun processAdCuePoints(adItem: AdPlayer) {
        if (adItem.isLoaded()) {
            adItem.reset()
            startAdItem(adItem)
        } else {
            // Otherwise, check whether one of the ad cue points has already been reached.
            var hasPlayed = false
            val playhead = store.playbackState.time.value
            val duration = timeService.duration.takeIf { it != -1.0 } ?: 0.0

            getAdsManager(adItem)?.let { adsManager ->
                adsManager.adCuePoints?.let { cuePoints ->
                    hasPlayed = cuePoints.any { point ->
                        // A negative cue point stands for the end of the content.
                        val time = if (point < 0) duration.toFloat() else point
                        time <= playhead
                    }
                }
            }

            // Only the first time an item is found already reached does it leave a pending break;
            // playNextAdItem is not called here, so the queue waits for the played callback or a
            // Play or PlaybackFinished event.
            if (hasPlayed) {
                pendingAdBreak = !adItem.isPlayed()
                adItem.markPlayed()
                currentAdItem = null
            } else {
                // No cue point has been reached yet, so continue with the next queued ad item.
                currentAdItem = null
                playNextAdItem()
            }
        }
    }

    /**
     * With empty cue points the whole manager is destroyed; otherwise only the break is discarded
     * and the item is reset so it can be reused. currentAdItem is left set for callers to clear.
     */
    private fun discardCurrentAd() {
        val adItem = currentAdItem ?: return
        val adsManager = getAdsManager(adItem)
        if (adsManager != null) {
            if (adsManager.hasEmptyCuePoints()) {
                adsManager.destroy()
            } else {
                adsManager.discardAdBreak()
                adItem.reset()
            }

            if (adItem.ad?.isLinear == true) {
                adItem.ad = null
            }

            val message = "The IMA ad break ${adItem.adItem} was discarded."
            eventEmitter.emit(PlayerEvent.Info(message))
        }
    }

    /**
     * Empty cue points mean the ad plays now; any cue points go through processAdCuePoints.
     */
    private fun resumeAdPlayback() {
        val adItem = currentAdItem ?: return
        val adsManager = getAdsManager(adItem)
        if (adsManager != null && adsManager.hasEmptyCuePoints()) {
            startAdPlayback(adItem)
        } else {
            processAdCuePoints(adItem)
        }
    }

    private fun finishAd() {
        // Content duration replacement is applied while the item is still current.
        currentAdItem?.let {
            applyReplaceContent(it, store, timeService, playbackService) {
                eventEmitter.emit(PlayerEvent.Info("Applied ad content duration replacement."))
            }
        }

        // Read before clearing, so that AdBreakFinished still carries the finished item's
        // fractions.
        val conversionEventQuartileFractions = currentAdItem?.adBreak
        currentAdItem?.adBreak = null
        currentAdItem = null
        if (contentPauseRequested) {
            contentPauseRequested = false
            eventSender.emitAdBreakFinished(conversionEventQuartileFractions)
        }

        adPlayer.notifyStopped()

        // After a cast discard this call only restores the flag, so the queue does not advance.
        if (shouldProcessNext) {
            playNextAdItem()
            if (!isAd) {
                disableAdsInterception()
            }
        } else {
            shouldProcessNext = true
        }
    }

    /**
     * dispatchCueUpPoints is true only from playNextAdItem. Interception is enabled for pre-rolls
     * or for an item that is already loaded, and rejected breaks are discarded and skipped. The
     * final isAd check lifts interception when nothing remains, for example after a rejected break
     * with an empty queue.
     */
    private fun handleAdBreakState(
        quartileFractions: AdBreak?,
        dispatchCueUpPoints: Boolean,
    ) {
        if (quartileFractions != null && !shouldPlayAdBreak(quartileFractions)) {
            discardCurrentAd()
            currentAdItem = null
            playNextAdItem()
        } else {
            if (dispatchCueUpPoints) {
                // If there are no cue points, ad playback should be triggered directly from here.
                val hasPreRolls = getAdsManager(currentAdItem).hasEmptyCuePoints()

                if (hasPreRolls) {
                    enableAdsInterception()
                } else {
                    val adItem = currentAdItem
                    if (adItem != null && adItem.isLoaded()) {
                        // Pause the content for the already loaded ad item.
                        enableAdsInterception()
                    }
                }
            }

            resumeAdPlayback()
        }

        if (!isAd) {
            disableAdsInterception()
        }
    }

    private fun checkUiElements(ad: Ad) {
        // With the IMA UI type, no warning is raised; with Disabled, the ad's own isUiDisabled
        // decides.
        val uiDisabled = when (adConfig.imaConfig.uiType) {
            ImaUiType.Disabled -> ad.isUiDisabled
            ImaUiType.Ima -> true
        }
        val uiElements = adConfig.imaConfig.preferredUiElements?.map { ImaUiElementConverter.convert(it) }?.toSet()

        // Preferred elements must match the ad's elements exactly as sets; no preference counts as
        // applied.
        val isAdUiElementsApplied = if (uiElements != null) {
            val adUiElements = ad.uiElements.toSet()
            uiElements == adUiElements
        } else {
            true
        }

        if (!uiDisabled) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.DisablingImaUiFailed,
                    "It is not possible to disable the IMA UI for the current Ad, but the " +
                        "player was configured to disabling it if possible.",
                ),
            )
        }

        if (!isAdUiElementsApplied) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.ApplyingImaUiElementPreferenceFailed,
                    "It is not possible to apply the preferred IMA UI elements.",
                ),
            )
        }
    }

    /**
     * Builds the player error from the IMA error code number and message for the given item.
     */
    private fun createAdError(adItem: AdItem, e: AdError, adConfig: AdConfig?): PlayerEvent.AdError = PlayerEvent.AdError(
        adItem,
        e.errorCodeNumber,
        e.message,
        adConfig,
    )

    /**
     * The queue is unbounded, so add does not fail on capacity; the same item can be queued more
     * than once.
     */
    private fun queueAdItem(adItem: AdPlayer): Boolean {
        return adItemQueue.add(adItem)
    }

    /**
     * Acts on the flag before flipping it: a true flag pauses the manager, a false one resumes it.
     */
    private fun toggleAdPause(adItem: AdPlayer) {
        val adsManager = getAdsManager(adItem)

        if (paused) {
            adsManager?.pause()
        } else {
            adsManager?.resume()
        }
        paused = !paused
    }

    /**
     * Registration is idempotent through adItemJobs; each item gets one collector for events and
     * one for errors.
     */
    private fun registerAdItem(adItem: AdPlayer) {
        if (adItemJobs.containsKey(adItem)) {
            return
        }

        val adEventRelay = adEventRelayProvider.provideRelay(adItem.adItem)

        val collectJobs = listOf(
            scope.launch {
                adEventRelay.adEvents.collect { onAdEvent(adItem, it) }
            },
            scope.launch {
                adEventRelay.adErrors.collect { onAdError(adItem, it) }
            },
        )

        adItemJobs[adItem] = AdItemJobs(collectJobs)

        adItem.addEventCallback(adItemEventCallback)
    }

    /**
     * Cancels the collectors and removes the played callback; the map entry stays, so
     * registerAdItem will not register the item again.
     */
    private fun releaseAdItem(adItem: AdPlayer) {
        adItem.removeEventCallback(adItemEventCallback)

        adItemJobs[adItem]?.jobs?.forEach { job ->
            job.cancel()
        }
    }

    private fun notifyAdBreakStart() {
        // Sends the fractions of whichever item is current, not necessarily the one that raised
        // the event.
        eventSender.emitAdBreakStarted(currentAdItem?.adBreak)
    }

    /**
     * Warnings are tied to currentAdItem and the lambda turns each message into an
     * AdvertisingGeneral warning.
     */
    private fun handleAdEventWarning(event: AdEvent) = currentAdItem?.let {
        it.handleAdEvent(event) { message ->
            eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.AdvertisingGeneral, message))
        }
    }

    private fun onAdError(adItem: AdPlayer, event: AdErrorEvent) {
        // Errors are only reported; queue state changes come through AD_BREAK_FETCH_ERROR or
        // status changes.
        eventSender.emitAdError(createAdError(adItem.adItem, event.error, adItem.adBreak))
    }

    @Suppress("MagicNumber")
    private fun onAdEvent(adItem: AdPlayer, event: AdEvent) {
        "AdEvent: $adItem; ${event.type}"
        // Most events report through currentAdItem, while TAPPED, ICON_FALLBACK_IMAGE_CLOSED and
        // ALL_ADS_COMPLETED act on the item whose relay raised them.
        when (event.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                notifyAdBreakStart()
                contentPauseRequested = true
            }

            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> finishAd()
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                // Clearing the pending break lets isAd turn false so that finishAd can resume
                // content.
                pendingAdBreak = false
                finishAd()
            }

            AdEvent.AdEventType.STARTED -> {
                // A started ad is playing, so the first tap should pause it.
                paused = true
                val ad = event.ad ?: return
                handleAdEventWarning(event)
                checkUiElements(ad)
                eventSender.endNestedAd(ad.duration, ad.getSkipTimeOffset(), currentAdItem)
            }

            AdEvent.AdEventType.COMPLETED -> {
                eventSender.emitAdFinished(currentAdItem)
                // Completed and skipped ads drop the ad reference, which also makes
                // clickThroughUrl lookups return null afterwards.
                currentAdItem?.ad = null
            }

            AdEvent.AdEventType.SKIPPED -> {
                eventSender.emitAdSkipped(currentAdItem)
                currentAdItem?.ad = null
            }

            AdEvent.AdEventType.CLICKED -> {
                eventSender.emitAdClicked(currentAdItem?.ad?.clickThroughUrl)
            }

            AdEvent.AdEventType.TAPPED -> {
                toggleAdPause(adItem)
            }

            AdEvent.AdEventType.RESUMED -> {
                paused = true
            }

            AdEvent.AdEventType.PAUSED -> {
                paused = false
            }

            AdEvent.AdEventType.ICON_FALLBACK_IMAGE_CLOSED -> {
                toggleAdPause(adItem)
            }

            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // The item is marked finished and its relays are no longer collected.
                adItem.updateStatus(AdItemStatus.DESTROYED)
                releaseAdItem(adItem)
            }

            AdEvent.AdEventType.MIDPOINT -> {
                eventSender.emitAdQuartile(AdQuartile.MidPoint)
            }

            AdEvent.AdEventType.FIRST_QUARTILE -> {
                eventSender.emitAdQuartile(AdQuartile.FirstQuartile)
            }

            AdEvent.AdEventType.THIRD_QUARTILE -> {
                eventSender.emitAdQuartile(AdQuartile.ThirdQuartile)
            }

            else -> { }
        }
    }

    /**
     * Ignored while casting; otherwise content is running again, so post-roll handling is reset
     * and a queued ad may start.
     */
    private fun onPlay(play: PlayerEvent.Play) {
        if (store.state
            .connectionState.value.isConnectedOrConnecting
        ) {
            return
        }

        contentFinished = false

        playNextAdItem()
    }

    /**
     * Ignored while casting; it marks content as finished before trying queued items, so
     * interception is not lifted into replaying content.
     */
    private fun onPlaybackFinished(finished: PlayerEvent.PlaybackFinished) {
        if (store.state
            .connectionState.value.isConnectedOrConnecting
        ) {
            return
        }

        contentFinished = true

        playNextAdItem()
    }
}
