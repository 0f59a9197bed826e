/*
 * Creates and tracks IMA AdsLoader instances and relays their load and error results into two
 * shared flows. A loader is built for audio when no ad container view is set and for video
 * otherwise. Its display container gets companion slots from the ad config, and it gets the single
 * pair of shared listeners. With the reuse tweak, one audio and one video loader are cached and
 * freed in dispose; without it, each AdPlayer gets its own loader, which releaseAdsLoader frees.
 * setAdContainer moves an inner full-size layout between parent views.
 */
package com.bitmovin.player.core.ads2

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.events.EventEmitter2
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ImaAdLoaderProviderImpl(
    private val context: Context,
    private val eventEmitter: EventEmitter2,
    private val adConfig: AdConfig2,
    private val imaSdkDependencyCreator: ImaComponentFactory,
    playerConfig: PlayerConfig
) : AdDependencies {

    /**
     * Read once at construction, so the loader mode is fixed for this instance's lifetime.
     */
    private val reuseAdsLoaderAcrossImaAds = playerConfig.tweaksConfig.reuseAdsLoaderAcrossImaAds

    /**
     * Filled only when reuse is off, keyed by the ad item the loader was created for.
     */
    private val adsLoaders = mutableMapOf<AdPlayer, AdsLoader>()
    private var videoAdsLoader: AdsLoader? = null
    private var audioAdsLoader: AdsLoader? = null

    /**
     * With an unbounded extra buffer, tryEmit never fails for lack of space while collectors lag.
     * Because replay is zero, an event emitted while nobody collects is not kept.
     */
    override val adsManagerLoadedEvents = MutableSharedFlow<AdsManagerLoadedEvent>(extraBufferCapacity = Int.MAX_VALUE)
    override val adErrorEvents = MutableSharedFlow<AdErrorEvent>(extraBufferCapacity = Int.MAX_VALUE)

    private var adContainer: ViewGroup? = null
    /**
     * This layout, not the caller's view group, is handed to IMA as the video ad container. Video
     * loaders therefore keep the same container object while setAdContainer swaps its parent.
     */
    private val adContainerLayout = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Held as single instances so that the listener added in createAdsLoader is the same object
     * removed in dispose.
     */
    private val adsLoadedListener: AdsLoadedListener by lazy {
        AdsLoadedListener {
            adsManagerLoadedEvents.tryEmit(it)
        }
    }

    private val adErrorListener: AdErrorListener by lazy {
        AdErrorListener {
            adErrorEvents.tryEmit(it)
        }
    }

    /**
     * Audio or video is decided by whether a container is set at call time, so setAdContainer must
     * run first to get a video loader. Example: with reuse on and no container, the first call
     * creates and caches the audio loader, and later calls return it whatever adPlayer and
     * settings are passed.
     */
    override fun getOrCreateAdsLoader(adItem: AdPlayer, adPlayer: VideoAdPlayer, imaSdkSettings: ImaSdkSettings): AdsLoader {
        return if (adContainer == null) {
            if (reuseAdsLoaderAcrossImaAds) {
                audioAdsLoader ?: createAdsLoader(adPlayer, imaSdkSettings, null).also { audioAdsLoader = it }
            } else {
                createAdsLoader(adPlayer, imaSdkSettings, null).also { adsLoaders[adItem] = it }
            }
        } else {
            if (reuseAdsLoaderAcrossImaAds) {
                videoAdsLoader ?: createAdsLoader(adPlayer, imaSdkSettings, adContainerLayout).also { videoAdsLoader = it }
            } else {
                createAdsLoader(adPlayer, imaSdkSettings, adContainerLayout).also { adsLoaders[adItem] = it }
            }
        }
    }

    /**
     * Affects only per-item loaders. The shared cached loaders are left to dispose.
     */
    override fun releaseAdsLoader(scheduledAdItem: AdPlayer) {
        adsLoaders.remove(scheduledAdItem)?.release()
    }

    /**
     * Detaches the shared listeners from each cached loader before releasing it, then nulls the
     * cache so a later call builds a new loader. Finally it unhooks the layout from its parent.
     */
    override fun dispose() {
        videoAdsLoader?.let {
            it.removeAdErrorListener(adErrorListener)
            it.removeAdsLoadedListener(adsLoadedListener)
            it.release()
            videoAdsLoader = null
        }
        audioAdsLoader?.let {
            it.removeAdErrorListener(adErrorListener)
            it.removeAdsLoadedListener(adsLoadedListener)
            it.release()
            audioAdsLoader = null
        }
        setAdContainer(null)
    }

    /**
     * A null container means an audio loader, which is announced through an Info event before it
     * is built.
     */
    private fun createAdsLoader(adPlayer: VideoAdPlayer, imaSdkSettings: ImaSdkSettings, adContainer: ViewGroup?): AdsLoader {
        if (adContainer == null) {
            eventEmitter.emit(PlayerEvent.Info("Prepare new IMA ads loader for audio ads"))
        } else {
            eventEmitter.emit(PlayerEvent.Info("Prepare new IMA ads loader for video ads"))
        }

        val adDisplayContainer = createAdDisplayContainer(adPlayer, adContainer)

        return imaSdkDependencyCreator
            .createAdsLoader2(context, imaSdkSettings, adDisplayContainer)
            .apply {
                addAdErrorListener(adErrorListener)
                addAdsLoadedListener(adsLoadedListener)
                StringBuilder("created AdsLoader: ").append(this)
            }
    }

    /**
     * Companion slots from the ad config are attached to audio and video display containers alike
     * when configured.
     */
    private fun createAdDisplayContainer(adPlayer: VideoAdPlayer, adContainer: ViewGroup?): AdDisplayContainer {
        return if (adContainer == null) {
            imaSdkDependencyCreator.createAudioAdDisplayContainer2(context, adPlayer)
        } else {
            imaSdkDependencyCreator.createAdDisplayContainer2(adContainer, adPlayer)
        }.also { adDisplayContainer ->
            adConfig.companionAdContainers?.let { companionSlots ->
                adDisplayContainer.setCompanionSlots(CompanionSlotFactory.createCompanionSlots(companionSlots, imaSdkDependencyCreator))
            }
        }
    }

    /**
     * Removing before adding keeps the layout from having two parents; Android's addView throws if
     * the child already has one. Passing null only detaches it.
     */
    override fun setAdContainer(adContainer: ViewGroup?) {
        this.adContainer?.removeView(adContainerLayout)
        this.adContainer = adContainer
        this.adContainer?.addView(adContainerLayout)
    }
}
