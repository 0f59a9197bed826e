/*
 * Declares what a caller needs from a running playlist session. It offers read-only values such as
 * times, qualities, stall and ad status, and commands for playback and ads. It also has the
 * lifecycle calls preload, unload and dispose, and the last four getters hand out the low latency,
 * VR, playlist and buffer APIs.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.factory.SourceController

/**
 * The player of one loaded playlist: routes the player's calls to the local player or, while
 * casting, to the cast player.
 */
internal interface PlaybackSession {
    val source: PlaybackSource
    val timeShiftDuration: Double?
    val playbackVideoQuality: VideoQuality?
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    val maxTimeShift: Double
    val playbackTimeOffsetToRelativeTime: Double
    val timeShift: Double
    val isStalled: Boolean
    val adDuration: Double?

    fun dispose()
    fun getCurrentTime(): Double
    fun getPlaybackSpeed(): Float
    fun setPlaybackSpeed(speed: Float)
    fun getPlaybackTimeOffsetToAbsoluteTime(): Double
    fun isAd(): Boolean
    fun isPaused(): Boolean
    fun isPlaying(): Boolean
    fun getPlaybackAudioQuality(): AudioQuality?
    fun pause()
    fun play()
    fun preload()
    fun unload()
    fun scheduleAd(adItem: AdItem)
    fun seek(time: Double)
    fun setMaxSelectableVideoBitrate(bitrate: Int)
    fun skipAd()
    fun resetAd()
    fun timeShift(offset: Double)
    fun getLowLatencyApi(): LowLatencyApi
    fun getVrApi(): VrApi
    fun getPlaylistApi(): SourceController
    fun getBufferApi(): BufferApi
}
