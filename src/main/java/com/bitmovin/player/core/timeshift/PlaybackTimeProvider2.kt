package com.bitmovin.player.core.timeshift

import com.bitmovin.player.base.internal.Disposable

/**
 * The offsets, in seconds, from the player's playback time to the absolute (wall-clock) time and
 * to the time relative to the start of the source.
 */
internal interface PlaybackTimeProvider2 : Disposable {
    val offsetToAbsoluteTime: Double
    val offsetToRelativeTime: Double
}
