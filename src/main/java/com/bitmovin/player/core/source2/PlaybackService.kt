package com.bitmovin.player.core.source2

/**
 * Carries out playback on one player, the local ExoPlayer or the cast receiver.
 */
internal interface PlaybackService {
    fun play()

    fun pause()
}
