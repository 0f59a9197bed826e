/*
 * Converts an IMA SDK Ad into the player's own ad types. A linear ad becomes a LinearAd with
 * duration and skip offset, and any other ad becomes a DefaultOverlayAd. Both paths share the
 * reflective click-through lookup and one AdDetails builder, and both take the media URL and
 * delivery type from the optional SourceConfig. A failed lookup is reported through onWarning and
 * leaves the URL null instead of aborting the conversion.
 */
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
import com.bitmovin.player.core.ads.LinearAd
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
        // The choice rests only on the IMA isLinear flag.
        return if (isLinear) {
            createLinearAd(sourceConfig, onWarning)
        } else {
            createNonLinearAd(sourceConfig, onWarning)
        }
    }

    /**
     * A skip offset of -1.0 becomes a null skippableAfter. Any other value, such as 5.0, is passed
     * through unchanged.
     */
    private fun Ad.createLinearAd(
        sourceConfig: SourceConfig?,
        onWarning: (String) -> Unit
    ) = LinearAd(
        width = vastMediaWidth,
        height = vastMediaHeight,
        duration = duration,
        id = adId,
        skippableAfter = if (skipTimeOffset == -1.0) null else skipTimeOffset,
        mediaFileUrl = sourceConfig?.url,
        clickThroughUrl = extractClickThroughUrl(onWarning = onWarning),
        data = this.createAdDetails(sourceConfig),
    )

    /**
     * Overlay ads use the ad's width and height rather than the VAST media size, and they carry no
     * duration or skip offset.
     */
    private fun Ad.createNonLinearAd(
        sourceConfig: SourceConfig?,
        onWarning: (String) -> Unit
    ) = DefaultOverlayAd(
        width = width,
        height = height,
        id = adId,
        mediaFileUrl = sourceConfig?.url,
        clickThroughUrl = extractClickThroughUrl(onWarning = onWarning),
        data = createAdDetails(sourceConfig),
    )

    /**
     * Reads the declared field "clickThroughUrl" of the runtime class by reflection. A missing
     * field, denied access or a null value (the cast to String then throws) all land in the catch
     * and give one warning and null.
     */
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

    /**
     * Only the first universal ad id is kept, and an empty list gives null. The system, advertiser
     * and survey wrappers always get null as their second argument.
     */
    private fun Ad.createAdDetails(sourceConfig: SourceConfig?): AdDetails {
        return AdDetails(
            adTitle = title,
            adSystem = AdSystem(adSystem, null),
            wrapperAdIds = adWrapperIds,
            wrapperAdSystems = adWrapperSystems.map { AdSystem(it, null) },
            wrapperCreativeIds = adWrapperCreativeIds.toList(),
            adDescription = description,
            advertiser = Advertiser(advertiserName, null),
            creative = Creative(
                id = creativeId,
                adId = creativeAdId,
                universalAdId = universalAdIds.firstOrNull()?.let {
                    UniversalAdId(
                        idRegistry = it.adIdRegistry,
                        value = it.adIdValue,
                    )
                },
            ),
            delivery = sourceConfig?.getDeliveryType(),
            survey = AdSurvey(surveyUrl, null),
            mimeType = contentType,
            bitrate = vastMediaBitrate,
            dealId = dealId,
            traffickingParameters = traffickingParameters,
        )
    }

    /**
     * Only Progressive sources count as progressive delivery; every other source type is reported
     * as streaming. With no SourceConfig the delivery stays null.
     */
    private fun SourceConfig.getDeliveryType(): MediaFileDeliveryType =
        if (type == SourceType.Progressive) {
            MediaFileDeliveryType.Progressive
        } else {
            MediaFileDeliveryType.Streaming
        }
}
