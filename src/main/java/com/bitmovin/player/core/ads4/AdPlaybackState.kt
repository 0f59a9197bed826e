package com.bitmovin.player.core.ads4

import com.bitmovin.player.core.ad.AdTrackingEvent

/**
 * An ad as its tracking sees it: its id, click-through URL and tracking pixels.
 */
internal interface AdPlaybackState {
    val id: String?
    val clickThroughUrl: String?
    val trackingEvents: List<AdTrackingEvent>
}
