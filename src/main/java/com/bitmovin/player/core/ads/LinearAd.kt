package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.LinearAdUiConfig
import com.bitmovin.player.core.ad.AdTrackingEvent
import com.bitmovin.player.core.ads4.AdPlaybackState

/**
 * A linear (video) ad; [skippableAfter] is null for an ad that can't be skipped, and
 * [trackingEvents] holds the VAST pixels of the ad.
 */
internal class LinearAd(
    override val id: String?,
    override val mediaFileUrl: String?,
    override val clickThroughUrl: String?,
    val duration: Double,
    val skippableAfter: Double? = null,
    override val width: Int = 0,
    override val height: Int = 0,
    override val data: AdData? = null,
    val uiConfig: LinearAdUiConfig? = null,
    override val trackingEvents: List<AdTrackingEvent> = emptyList(),
) : Ad, AdPlaybackState {
    override val isLinear: Boolean get() = true

    override fun clickThroughUrlOpened() {
    }
}
