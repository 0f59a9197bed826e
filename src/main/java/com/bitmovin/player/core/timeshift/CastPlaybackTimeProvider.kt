package com.bitmovin.player.core.timeshift

import com.bitmovin.player.core.cast.CastController

/**
 * The playback time of the cast receiver, from the player state that the [CastController] keeps.
 * The receiver reports no buffer and no window, so those read 0.
 */
internal class CastPlaybackTimeProvider(
    private val castController: CastController,
) : TimeProvider, PlaybackTimeProvider2 {
    override val currentTime: Double get() = castController.playerState.currentTime

    override fun getBufferedTime(): Double = 0.0

    override fun getForwardBuffer(): Double = 0.0

    override val offsetToAbsoluteTime: Double get() = 0.0

    override val offsetToRelativeTime: Double get() = 0.0

    override fun dispose() = Unit
}
