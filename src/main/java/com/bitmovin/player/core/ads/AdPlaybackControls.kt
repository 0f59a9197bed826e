package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdItem

/**
 * The ads service as the player control sees it: the ad in play and the calls that reach it.
 */
internal interface AdPlaybackControls {
    val currentTime: Double
    val duration: Double
    val isAd: Boolean

    /** An ad is loaded and can be started although [isAd] is not true yet. */
    val isAdPlaybackReady: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    val isStalled: Boolean

    fun mute()
    fun unmute()
    fun setVolume(volume: Int)
    fun pause()
    fun play()
    fun scheduleAd(adItem: AdItem)
    fun skipAd()
    fun dispose()
}

internal interface AdsHandle {
    fun dispose()
}
