/*
 * Requests ads through the IMA SDK for scheduled ad items and turns the loader's asynchronous
 * results into ad manifests and player events. requestAd marks an item as loading, builds an ads
 * request that carries a TimestampedAd as its user context, adds the item to pendingItems and asks
 * a new loader to fetch it. Two coroutines collect the loaded and error events; each handler
 * recovers the item from the request context and acts only while that item is still pending. A
 * loaded event initializes and wires the IMA AdsManager, builds a VAST or VMAP manifest and emits
 * AdManifestLoaded, while an error event goes to the listener. start and release empty
 * pendingItems, so results that arrive later are dropped.
 */
package com.bitmovin.player.core.ads2

import android.view.ViewGroup

import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.ads.AdItemScheduler
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdManager
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdSourceListener
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService
import com.bitmovin.player.core.util.toMillis
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AdsManager2(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val adConfig: AdConfig2,
    private val timeService: TimeService,
    private val adPlayer: VideoAdPlayer,
    private val imaDependencyCreator: ImaComponentFactory,
    private var adContainer: ViewGroup?,
    private val adEventRelayProvider: ImaAdEventRelayProvider,
    private val imaAdsComponentsProvider: ImaAdsComponentsProvider,
    private val imaAdLoaderProvider: AdDependencies,
    scopeProvider: ScopeProvider,
) : AdManager, AdItemScheduler {

    /**
     * Only failed requests reach this listener, through onAdRequested; while it is null, errors
     * are dropped once the item leaves pendingItems.
     */
    private var adListener: AdSourceListener? = null
    /**
     * Items whose request has no answer yet. Membership is tested with contains, so it uses
     * AdPlayer equality.
     */
    private var pendingItems: List<AdPlayer> = listOf()
    /**
     * Both event collectors run on this scope, so cancelling it in release stops all later result
     * handling.
     */
    private val scope = scopeProvider.createMainScope()

    // Reports the content progress to IMA, or "not ready" while the duration is unknown
    // or while the connection state check applies and ads are not enabled.
    private val contentProgressProvider = ContentProgressProvider {
        // Because of operator precedence, an unknown duration of -1.0 always yields not ready,
        // whatever the ads flag is.
        if (!isAdsEnabled() && store.state.connectionState.value.isConnectedOrConnecting || timeService.duration == -1.0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(
                store.playbackState.time.value.toMillis(),
                timeService.duration.toMillis(),
            )
        }
    }

    init {
        setAdContainer(adContainer)

        // The collectors start at construction, so results from any loader created later in
        // requestAd are handled without further setup.
        scope.launch {
            imaAdLoaderProvider.adsManagerLoadedEvents.collect { handleAdsManagerLoaded(it) }
        }

        scope.launch {
            imaAdLoaderProvider.adErrorEvents.collect { handleAdError(it) }
        }
    }

    /**
     * Built once and shared by every loader that requestAd creates, so the beforeInitialization
     * hook runs only once per instance.
     */
    private val imaSdkSettings = createImaSdkSettings2()

    override fun setAdContainer(adContainer: ViewGroup?) {
        this.adContainer = adContainer
    }

    override fun setListener(listener: AdSourceListener?) {
        adListener = listener
    }

    /**
     * Dropping all pending items makes results of earlier requests fail the pending check and be
     * ignored.
     */
    override fun start() {
        pendingItems = listOf()
    }

    override fun requestAd(scheduledAdItem: AdPlayer) {
        scheduledAdItem.updateStatus(AdItemStatus.LOADING)

        // Records the creation time and travels as the request context, so the handlers can find
        // the item and measure the load duration.
        val timestampedAd = TimestampedAd(scheduledAdItem)
        val adsRequest = ImaSdkFactory.getInstance().createAdsRequest()
        val adSource = scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex]
        adsRequest.setAdTagUrl(adSource.tag)
        adsRequest.setUserRequestContext(timestampedAd)
        adsRequest.setContentProgressProvider(contentProgressProvider)
        adsRequest.setVastLoadTimeout(adSource.vastLoadTimeout.toMillis().toFloat())

        scheduledAdItem.emitAdLoadEvents(eventEmitter)

        val adsLoader = imaAdLoaderProvider.getOrCreateAdsLoader(scheduledAdItem, adPlayer, imaSdkSettings)
        // The item is added before requestAds is called, so any result for this request passes the
        // pending check.
        pendingItems += scheduledAdItem
        // Records whether a container exists at request time; a later setAdContainer call does not
        // change this flag.
        scheduledAdItem.hasAdContainer = adContainer != null
        adsLoader.requestAds(adsRequest)
    }

    override fun release() {
        // The scope is cancelled first, so no handler can run against the cleared list or the
        // removed container.
        scope.cancel()
        start()
        setAdContainer(null)
    }

    private fun isAdsEnabled(): Boolean {
        return adConfig.isAdsEnabled
    }

    private fun createImaSdkSettings2(): ImaSdkSettings {
        val settings = ImaSdkFactory.getInstance().createImaSdkSettings()
        // The hook runs before the fixed values below, so player type, version, ad break auto-play
        // and debug mode always override whatever it sets.
        adConfig.imaConfig.beforeInitialization?.beforeInitialization(settings)
        settings.setPlayerType("bitmovin-player-android")
        settings.setPlayerVersion("3.94.0")
        settings.setAutoPlayAdBreaks(false)
        settings.setDebugMode(false)
        return settings
    }

    private fun handleAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        // Assumes that every request context is the TimestampedAd set in requestAd; any other
        // context would throw ClassCastException.
        val timestampedAd = adsManagerLoadedEvent.userRequestContext as TimestampedAd
        val ad = timestampedAd.ad

        // Items that are no longer pending (e.g. after a reset) are skipped.
        if (!pendingItems.contains(ad)) {
            return
        }

        // For example, a request created at 1000 ms and loaded at 1450 ms gives 450 ms, which is
        // reported in AdManifestLoaded.
        val durationMs =
            System.currentTimeMillis() - timestampedAd.createdAtMillis
        val adSource = ad.adItem.sources[ad.sourceIndex]
        val adsManager: AdsManager = adsManagerLoadedEvent.adsManager ?: return

        // The configured hook receives the manager before it is initialized.
        notifyAdsManagerAvailable(adsManager)

        val settings = imaDependencyCreator.createAdsRenderingSettings2()
        settings.applySettings(
            adConfig.imaConfig.preferredUiElements,
            adConfig.imaConfig.uiType,
            adSource.videoLoadTimeout,
        )

        adsManager.init(settings)
        adEventRelayProvider.attachAdsManager(ad.adItem, adsManager)
        ad.onAdsManagerInitialized()
        ad.onAdsManagerAttached()
        imaAdsComponentsProvider.register(ad, adsManager)

        val adManifest: AdManifest

        // Without cue points the response is treated as a single VAST ad break at the content duration.
        if (adsManager.hasEmptyCuePoints()) {
            // With an unknown duration of -1.0 the break is placed at 0.0; with a duration of
            // 300.0 it is placed at 300.0.
            val vastCuePointAd = AdBreak2(
                ad,
                timeService.duration.takeIf { it != -1.0 } ?: 0.0,
                AdTagType.Vast,
            )
            adManifest = vastCuePointAd
            ad.updateAdManifest(adManifest)
            ad.updateAdBreak(vastCuePointAd)
        } else {
            adManifest = AdManifest(ad, AdTagType.Vmap)
            ad.updateAdManifest(adManifest)
        }

        eventEmitter.emit(
            PlayerEvent.AdManifestLoaded(
                adManifest,
                ad.adConfig,
                durationMs,
            ),
        )

        // The item is marked as loaded and removed only at the end, so a repeated loaded event for
        // it is ignored afterwards.
        ad.updateStatus(AdItemStatus.LOADED)
        pendingItems -= ad
    }

    private fun handleAdError(adErrorEvent: AdErrorEvent) {
        val timestampedAd = adErrorEvent.userRequestContext as TimestampedAd
        val ad = timestampedAd.ad

        // Errors of items that are no longer pending (e.g. after a reset) are ignored.
        if (!pendingItems.contains(ad)) {
            return
        }

        // No response was parsed, so the manifest type is Unknown, and the code and message are
        // taken from IMA's AdError.
        pendingItems -= ad
        val adManifest = AdManifest(ad, AdTagType.Unknown)
        adListener?.onAdRequested(
            ad,
            adErrorEvent.error.errorCodeNumber,
            adErrorEvent.error.message,
            adManifest,
        )
    }

    private fun notifyAdsManagerAvailable(adsManager: AdsManager) {
        adConfig.imaConfig.onAdsManagerAvailable?.onAdsManagerAvailable(adsManager)
    }
}
