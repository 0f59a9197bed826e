package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.ima.ImaAdData
import com.bitmovin.player.api.advertising.vast.AdPricing
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType

/**
 * The data of an IMA ad, as IMA gives it.
 */
internal class AdDetails(
    override val adTitle: String?,
    override val adSystem: AdSystem?,
    override val wrapperAdIds: Array<String>,
    override val wrapperAdSystems: List<AdSystem>,
    override val wrapperCreativeIds: List<String>,
    override val adDescription: String?,
    override val advertiser: Advertiser?,
    override val creative: Creative?,
    override val delivery: MediaFileDeliveryType?,
    override val survey: AdSurvey?,
    override val mimeType: String?,
    override val bitrate: Int?,
    override val dealId: String?,
    override val traffickingParameters: String?,
    override val minBitrate: Int? = null,
    override val maxBitrate: Int? = null,
    override val apiFramework: String? = null,
    override val mediaFileId: String? = null,
    override val codec: String? = null,
    override val minSuggestedDuration: Double? = null,
    override val pricing: AdPricing? = null,
) : ImaAdData
