/*
 * Bundles the playback values a session reads (times, offsets, frame counts, buffer and time-shift
 * limits, state flags) with the commands it sends (play, pause, seek, time shift, ad scheduling
 * and skipping). Session code calls the same members whichever player implements them.
 */
package com.bitmovin.player.core.playback

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi

/**
 * The controls and state of one player of a playlist session: the local one or the cast one.
 */
internal interface PlayerApi {
    /**
     * Nullable, unlike currentTime, so callers must handle a missing duration.
     */
    val duration: Double?
    val currentTime: Double
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    val isAd: Boolean
    val isLive: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    val isStalled: Boolean
    val maxTimeShift: Double
    /**
     * Nullable too, as are timeShiftDuration and the playback audio and video data.
     */
    val maxBufferLength: Double?
    val timeShiftDuration: Double?
    val playbackAudioData: AudioQuality?
    val playbackSpeed: Float
    val playbackTimeOffsetToAbsoluteTime: Double
    val playbackTimeOffsetToRelativeTime: Double
    val playbackVideoData: VideoQuality?
    val timeShift: Double
    val lowLatency: LowLatencyApi

    fun getVrApi(): VrApi
    fun pause()
    fun play()
    /**
     * seek moves within the content, and timeShift moves within the shift range that timeShift and
     * maxTimeShift describe.
     */
    fun seek(time: Double)
    fun timeShift(time: Double)
    fun scheduleAd(adItem: AdItem)
    fun skipAd()
}
