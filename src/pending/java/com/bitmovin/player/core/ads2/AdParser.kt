package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.advertising.DefaultOverlayAd
import com.bitmovin.player.core.advertising.LinearAd
import com.google.ads.interactivemedia.v3.api.Ad
import java.lang.reflect.Field

/**
 * Converts the Ima Ad class into the Bitmovin Ad class.
 */
internal object AdParser {
    fun createAd(
        imaAd: Ad,
        sourceConfig: SourceConfig?,
        onWarning: (String) -> Unit,
    ): com.bitmovin.player.api.advertising.Ad = imaAd.convertImaAd(sourceConfig, onWarning)

    private fun Ad.convertImaAd(
        sourceConfig: SourceConfig?,
        onWarning: (String) -> Unit,
    ): com.bitmovin.player.api.advertising.Ad {
        return if (isLinear) {
            createLinearAd(sourceConfig, onWarning)
        } else {
            createNonLinearAd(sourceConfig, onWarning)
        }
    }

    private fun Ad.createLinearAd(
        sourceConfig: SourceConfig?,
        onWarning: (String) -> Unit
    ) = LinearAd(
        width = vastMediaWidth,
        height = vastMediaHeight,
        duration = duration,
        identifier = adId,
        skipOffset = if (skipTimeOffset == -1.0) null else skipTimeOffset,
        uri = sourceConfig?.url,
        clickThroughUrl = extractClickThroughUrl(onWarning = onWarning),
        details = this.createAdDetails(sourceConfig),
        mediaFiles = listOf(),
    )

    private fun Ad.createNonLinearAd(
        sourceConfig: SourceConfig?,
        onWarning: (String) -> Unit
    ) = DefaultOverlayAd(
        width = width,
        height = height,
        identifier = adId,
        uri = sourceConfig?.url,
        clickThroughUrl = extractClickThroughUrl(onWarning = onWarning),
        details = createAdDetails(sourceConfig),
    )

    private fun Ad.extractClickThroughUrl(onWarning: (String) -> Unit): String? {
        return try {
            val field: Field = this.javaClass.getDeclaredField("clickThroughUrl")
            field.isAccessible = true
            field.get(this) as String
        } catch (e: Exception) {
            onWarning("Couldn't extract `clickThroughUrl` for IMA ad.")
            null
        }
    }

    private fun Ad.createAdDetails(sourceConfig: SourceConfig?): AdDetails {
        return AdDetails(
            title = title,
            adSystem = AdSystem(adSystem, null),
            wrapperIdentifiers = adWrapperIds,
            wrapperSystems = adWrapperSystems.map { AdSystem(it, null) },
            wrapperCreativeIdentifiers = adWrapperCreativeIds.toList(),
            description = description,
            advertiser = Advertiser(advertiserName, null),
            creative = Creative(
                identifier = creativeId,
                adIdentifier = creativeAdId,
                universalAdId = UniversalAdId(
                    registry = universalAdIdRegistry,
                    value = universalAdIdValue,
                ),
            ),
            deliveryType = sourceConfig?.getDeliveryType(),
            survey = AdSurvey(surveyUrl, null),
            contentType = contentType,
            bitrate = vastMediaBitrate,
            dealId = dealId,
            traffickingParameters = traffickingParameters,
        )
    }

    private fun SourceConfig.getDeliveryType(): MediaFileDeliveryType =
        if (type == SourceType.Progressive) {
            MediaFileDeliveryType.Progressive
        } else {
            MediaFileDeliveryType.Streaming
        }
}
