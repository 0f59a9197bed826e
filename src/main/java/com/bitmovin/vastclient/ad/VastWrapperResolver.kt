package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok

// The most wrappers followed from a VAST tag to its inline ad
private const val MAX_WRAPPER_DEPTH = 5

/**
 * Follows wrappers until an inline ad is reached, or fails with the VAST error of the broken link.
 */
internal class VastWrapperResolver(private val vastFetcher: VastFetcher) {

    // Resolves the given ads one at a time, in order
    fun chain(ads: List<Ad>): ChainStep = object : ChainStep {
        private val remaining = ads.iterator()

        override suspend fun next(): VastResult? =
            if (remaining.hasNext()) resolve(remaining.next(), emptyList()) else null
    }

    private suspend fun resolve(ad: Ad, wrappers: List<Wrapper>): VastResult = when (ad) {
        is InLine -> VastResult.Success(ad, wrappers)
        is Wrapper -> when {
            wrappers.size >= MAX_WRAPPER_DEPTH -> VastResult.Failure(VastError.WrapperLimitReached, ad, wrappers)
            else -> when (val document = vastFetcher.fetch(ad.vastAdTagUri)) {
                is Err -> VastResult.Failure(document.error.vastError, ad, wrappers)
                is Ok -> document.value.ads.firstOrNull()?.let { resolve(it, wrappers + ad) }
                    ?: VastResult.Failure(VastError.NoAdsAfterWrapper, ad, wrappers)
            }
        }
    }
}
