package com.bitmovin.player.core.source2

import com.bitmovin.player.api.SeekMode

/**
 * Carries out playback on one player, the local ExoPlayer or the cast receiver.
 */
internal interface PlaybackService {
    val isLive: Boolean

    val droppedVideoFrames: Int

    /**
     * Speeds of zero or below are ignored.
     */
    var playbackSpeed: Float

    fun play()

    fun pause()

    fun seek(time: Double)

    fun timeShift(time: Double)

    fun seekTo(time: Double, forceExactSeek: Boolean)

    fun shiftTimeTo(time: Double, forceExactSeek: Boolean)

    /**
     * Starts the playlist again from the source that the replay mode names.
     */
    fun replay()

    fun seekToSource(to: PlaybackSource, time: Double)

    fun setSeekMode(value: SeekMode)

    fun dispose()
}
