/*
 * Declares how the IMA ads loader of each ad item is obtained and released. The loaded and error
 * events of the loaders are published as shared flows.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.core.ads.AdItemScheduler
import com.bitmovin.player.core.ads.AdPlayer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import kotlinx.coroutines.flow.SharedFlow

/**
 * The IMA ads loaders of a player and the results of their requests.
 */
internal interface AdDependencies : AdItemScheduler {
    val adsManagerLoadedEvents: SharedFlow<AdsManagerLoadedEvent>
    val adErrorEvents: SharedFlow<AdErrorEvent>

    /**
     * Returns the loader for the item, creating one with the given video ad player and SDK
     * settings when none exists yet.
     */
    fun getOrCreateAdsLoader(adItem: AdPlayer, adPlayer: VideoAdPlayer, imaSdkSettings: ImaSdkSettings): AdsLoader

    fun releaseAdsLoader(scheduledAdItem: AdPlayer)

    fun dispose()
}
