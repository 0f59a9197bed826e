package com.bitmovin.vastclient.internal

/**
 * The ads of a fetched VAST tag; [fetchNextBundle] gives the next ad of its buffet, or null when none is left.
 */
class VastResponse(val ads: List<AdBundle>, private val buffet: AdBuffet) {
    suspend fun fetchNextBundle(): AdBundle? = buffet.next()
}
