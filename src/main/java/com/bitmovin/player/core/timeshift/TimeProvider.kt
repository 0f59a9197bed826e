package com.bitmovin.player.core.timeshift

import com.bitmovin.player.base.internal.Disposable

/**
 * The playback time of one player (local or remote), in seconds.
 */
internal interface TimeProvider : Disposable {
    val currentTime: Double

    fun getBufferedTime(): Double

    fun getForwardBuffer(): Double
}

/**
 * Writes the playback time into the store; [syncTime] writes it at once.
 */
internal interface PlaybackTimeTranslator : Disposable {
    fun syncTime()
}

/**
 * The duration of a source in seconds (-1.0 while unknown), and whether it is endless (live).
 */
internal data class SourceDuration(val duration: Double, val isInfinite: Boolean)
