package com.bitmovin.player.core.ads

import com.bitmovin.player.api.source.SourceConfig

/**
 * The callbacks of the ad player (DispatchingPlayer): the ad playback's and the player events'.
 */
internal interface AdPlayerListener : AdPlaybackObserver {
    fun onSourceChanged(sourceConfig: SourceConfig) = Unit

    fun onTimeChanged(time: Double, duration: Double) = Unit

    fun onPaused(time: Double) = Unit

    fun onPlay(time: Double) = Unit

    fun onPlaying(time: Double) = Unit

    fun onStallStarted() = Unit

    fun onStallEnded() = Unit
}
