package com.bitmovin.vastclient.internal.model

import com.bitmovin.vastclient.ad.CommonAdData

/**
 * A VAST `<Ad>`: either an [InLine] ad or a [Wrapper] that points to another VAST document.
 */
sealed class Ad {
    abstract val commonAdData: CommonAdData
    val errors: List<String> get() = commonAdData.errors
    val impressions: List<Impression> get() = commonAdData.impressions
    val viewableImpression: ViewableImpression? get() = commonAdData.viewableImpression
}

data class InLine(
    override val commonAdData: CommonAdData,
    val adTitle: String?,
    val description: String?,
    val advertiser: String?,
    val creatives: List<Creative>,
) : Ad()

data class Wrapper(
    override val commonAdData: CommonAdData,
    val vastAdTagUri: String,
    val creatives: List<WrapperCreative>,
) : Ad()
