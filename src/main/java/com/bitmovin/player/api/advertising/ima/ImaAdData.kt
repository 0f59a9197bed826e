/*
 * Adds IMA and VAST details to the common ad data. Every field is nullable except the three
 * wrapper collections, which are never null.
 */
package com.bitmovin.player.api.advertising.ima

import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.vast.AdPricing
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType

/**
 * Data of an IMA ad.
 */
interface ImaAdData : AdData {
    val dealId: String?
    val traffickingParameters: String?
    val adTitle: String?
    val adSystem: AdSystem?
    val wrapperAdIds: Array<String>
    /**
     * The wrapper ad ids come as an array, while the wrapper systems and creative ids come as
     * lists.
     */
    val wrapperAdSystems: List<AdSystem>
    val wrapperCreativeIds: List<String>
    val adDescription: String?
    val advertiser: Advertiser?
    val apiFramework: String?
    val creative: Creative?
    val mediaFileId: String?
    val delivery: MediaFileDeliveryType?
    val codec: String?
    val minSuggestedDuration: Double?
    val pricing: AdPricing?
    val survey: AdSurvey?
}
