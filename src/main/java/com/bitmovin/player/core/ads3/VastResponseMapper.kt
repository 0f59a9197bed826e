package com.bitmovin.player.core.ads3

import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.vastclient.internal.AdBundle

/**
 * Maps a playable VAST ad, with the wrappers that led to it, to the player's linear ad: its media
 * file, duration, skip offset, click-through URL and tracking pixels.
 */
internal class VastResponseMapper {
    fun map(bundle: AdBundle): LinearAd {
        val inLine = bundle.ad
        val creative = inLine.creatives.firstOrNull { it.linear != null }
        val linear = creative?.linear
        // A progressive file is preferred, as the ad player plays it from its URL.
        val mediaFile = linear?.mediaFiles?.firstOrNull { it.delivery.equals("progressive", ignoreCase = true) }
            ?: linear?.mediaFiles?.firstOrNull()
        val duration = linear?.duration?.let(::parseTime) ?: -1.0
        val videoClicks = linear?.let { VastMapper.resolveVideoClicks(it, bundle.wrappers) }
        val trackingEvents = VastMapper.collectImpressions(inLine, bundle.wrappers) +
            VastMapper.collectViewableImpressions(inLine, bundle.wrappers) +
            VastMapper.collectErrors(inLine, bundle.wrappers) +
            (linear?.let { VastMapper.collectTrackingEvents(it, bundle.wrappers) } ?: emptyList()) +
            VastMapper.collectClickTrackings(videoClicks)
        return LinearAd(
            id = creative?.id ?: inLine.commonAdData.id,
            mediaFileUrl = mediaFile?.url,
            clickThroughUrl = videoClicks?.clickThrough?.url,
            duration = duration,
            skippableAfter = linear?.skipOffset?.let { parseOffset(it, duration) },
            width = mediaFile?.width ?: 0,
            height = mediaFile?.height ?: 0,
            data = mediaFile?.let { DefaultBitmovinAdData(it.type, it.bitrate, it.minBitrate, it.maxBitrate) },
            trackingEvents = trackingEvents,
        )
    }

    // "n%" of the ad's duration, or a time
    private fun parseOffset(offset: String, duration: Double): Double? = if (offset.trim().endsWith("%")) {
        offset.trim().dropLast(1).toDoubleOrNull()?.let { it / 100.0 * duration }
    } else {
        parseTime(offset)
    }

    // "HH:MM:SS" or "HH:MM:SS.mmm" in seconds
    private fun parseTime(time: String): Double? =
        time.trim().split(":").takeIf { it.size == 3 }?.fold(0.0) { acc, part -> acc * 60 + (part.toDoubleOrNull() ?: return null) }
}
