/*
 * Keeps IMA state per ad item: relays that turn an AdsManager's listener callbacks into shared
 * flows, and a map from each ad item to its loaded AdsManager. A relay can be provided before its
 * AdsManager is attached, so collectors can subscribe first; attachAdsManager then feeds that same
 * relay.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The events and errors of the IMA AdsManager of one ad item.
 */
internal class ImaAdEventRelay {
    /**
     * The extra buffer has no limit, so tryEmit doesn't fail for lack of space while collectors
     * lag. With zero replay, an event emitted while no one collects is discarded.
     */
    val adEvents = MutableSharedFlow<AdEvent>(extraBufferCapacity = Int.MAX_VALUE)
    val adErrors = MutableSharedFlow<AdErrorEvent>(extraBufferCapacity = Int.MAX_VALUE)
}

internal interface ImaAdEventRelayProvider {
    fun provideRelay(adItem: AdItem): ImaAdEventRelay

    fun attachAdsManager(adItem: AdItem, adsManager: AdsManager)

    fun dispose()
}

internal class DefaultImaAdEventRelayProvider : ImaAdEventRelayProvider {
    /**
     * Keyed by AdItem, so items that are equal under AdItem's equals share one relay.
     */
    private val relays = mutableMapOf<AdItem, ImaAdEventRelay>()

    /**
     * Synchronized, so concurrent callers for one item get the same relay and not two.
     */
    @Synchronized
    override fun provideRelay(adItem: AdItem): ImaAdEventRelay = relays.getOrPut(adItem) { ImaAdEventRelay() }

    override fun attachAdsManager(adItem: AdItem, adsManager: AdsManager) {
        val relay = provideRelay(adItem)
        adsManager.addAdEventListener { relay.adEvents.tryEmit(it) }
        adsManager.addAdErrorListener { relay.adErrors.tryEmit(it) }
    }

    @Synchronized
    override fun dispose() {
        // Only forgets the relays; listeners already added to AdsManagers still emit into their
        // old relays.
        relays.clear()
    }
}

/**
 * The IMA AdsManager loaded for each ad item.
 */
internal interface ImaAdsComponentsProvider {
    fun register(adItem: AdPlayer, adsManager: AdsManager)

    fun provideAdsManager(adItem: AdPlayer): AdsManager?

    fun release(adItem: AdPlayer)

    fun dispose()
}

internal class DefaultImaAdsComponentsProvider : ImaAdsComponentsProvider {
    private val adsManagers = mutableMapOf<AdPlayer, AdsManager>()

    override fun register(adItem: AdPlayer, adsManager: AdsManager) {
        adsManagers[adItem] = adsManager
    }

    override fun provideAdsManager(adItem: AdPlayer): AdsManager? = adsManagers[adItem]

    override fun release(adItem: AdPlayer) {
        // Destroys the AdsManager only if one was registered for the item.
        adsManagers.remove(adItem)?.destroy()
    }

    override fun dispose() {
        adsManagers.values.forEach { it.destroy() }
        adsManagers.clear()
    }
}

internal interface ImaAdBreakTranslator {
    fun monitorAdBreak(scheduledAdItem: AdPlayer)

    fun dispose()
}

internal interface AdsComponentFactory {
    fun createAdItem(adItem: AdItem): AdPlayer

    fun createAdsManager(videoAdPlayer: DispatchingPlayer): AdsManager2

    fun createAdsSession(videoAdPlayer: DispatchingPlayer): AdsSession

    fun dispose()
}

/**
 * Told which ad item starts to play.
 */
internal interface AdPlaybackHandler {
    fun setCurrentAdItem(adItem: AdPlayer?)
}

internal data class AdItemJobs(val jobs: List<Job>)
