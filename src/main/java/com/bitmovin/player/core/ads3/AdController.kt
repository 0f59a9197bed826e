package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.LinearAd

/**
 * Plays one linear VAST ad on the ad player.
 */
internal interface AdController {
    fun playAd(ad: LinearAd, onAdPlayed: (AdPlaybackResult) -> Unit)
    fun pause()
    fun resume()
    fun skip()
    fun dispose()
}

internal sealed class AdPlaybackResult {
    object Completed : AdPlaybackResult()
    data class PreparationFailed(val error: ErrorEvent) : AdPlaybackResult()
    data class PlaybackFailed(val error: ErrorEvent) : AdPlaybackResult()
}

/**
 * Emits the player events of the VAST ad breaks and ads.
 */
internal interface AdEventSender {
    fun startAdBreak(adBreak: AdBreak, adItem: AdItem)
    fun finishAdBreak()
    fun startAd(ad: Ad, currentTime: Double, duration: Double, skippableAfter: Double?)
    fun finishAd()
    fun skipAd()
    fun reportError(error: ErrorEvent)
    fun emitWarning(message: String, warningCode: PlayerWarningCode)
}

/**
 * Pauses and resumes the main content around the ads.
 */
internal interface AdPlaybackControl {
    fun pause()
    fun resume()
    fun applyScheduledAd(scheduledAdItem: AdPlayer)
}

/**
 * The ad break in play and the ad of it in play, with the observer of that ad's playback.
 */
internal data class AdBreakState(
    val adBreak: AdBreak,
    val adItem: AdItem,
    val sourceHolder: SourceHolder? = null,
) {
    data class SourceHolder(val ad: Ad, val observer: AdPlayerListener)

    fun withAd(ad: Ad, observer: AdPlayerListener) = copy(sourceHolder = SourceHolder(ad, observer))

    fun removeItem() = copy(sourceHolder = null)
}

internal fun AdBreakState?.isActive(): Boolean = this?.sourceHolder != null
