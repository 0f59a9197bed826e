package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.core.ads.AdPlayer
import com.google.ads.interactivemedia.v3.api.AdEvent

private fun addAdToBreak(adBreak: AdBreak, ad: Ad) {
    if (adBreak.ads.contains(ad)) {
        return
    }
    try {
        @Suppress("UNCHECKED_CAST")
        val ads = adBreak.ads as MutableList<Ad>
        ads.add(ad)
    } catch (exception: Exception) {
        // The list may be read-only; the ad is then not added.
    }
}

internal fun AdPlayer.handleAdEvent(
    adEvent: AdEvent,
    onWarning: (String) -> Unit,
) {
    val ad = AdParser.createAd(
        adEvent.ad ?: return, // IMA 3.40 gives the ad as nullable
        sourceConfig,
        onWarning,
    )

    adBreak?.let { adBreak ->
        addAdToBreak(adBreak, ad)
    }

    this.ad = ad
}
