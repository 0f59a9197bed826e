/*
 * Declares the full playback contract: loading sources or playlists, transport and track control,
 * ads, surfaces, lifecycle hooks and teardown. Casting members come from RemoteControlApi and
 * event subscription comes from the emitter interfaces. Instances are made by create in the
 * companion, which PlayerView calls when it builds its own player.
 */
package com.bitmovin.player.api

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.casting.RemoteControlApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi

/**
 * The player: loads sources and playlists, controls playback, and emits [Event]s.
 * Times are in seconds.
 */
interface Player : EventEmitter<Event>, JavaEventEmitter, RemoteControlApi {
    val config: PlayerConfig
    val source: Source?
    val playlist: PlaylistApi
    val vr: VrApi
    val buffer: BufferApi
    val lowLatency: LowLatencyApi

    val currentTime: Double
    val duration: Double
    val isPlaying: Boolean
    val isPaused: Boolean
    val isStalled: Boolean
    val isLive: Boolean
    val isAd: Boolean
    val isMuted: Boolean
    /**
     * volume and playbackSpeed are the only writable properties; everything else changes through
     * the methods below.
     */
    var volume: Int
    var playbackSpeed: Float
    val timeShift: Double
    val maxTimeShift: Double
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    val playbackTimeOffsetToAbsoluteTime: Double
    val playbackTimeOffsetToRelativeTime: Double

    val playbackVideoData: VideoQuality?
    val videoQuality: VideoQuality?
    val availableVideoQualities: List<VideoQuality>
    val playbackAudioData: AudioQuality?
    val audioQuality: AudioQuality?
    val availableAudioQualities: List<AudioQuality>
    val audio: AudioTrack?
    val availableAudio: List<AudioTrack>
    val subtitle: SubtitleTrack?
    val availableSubtitles: List<SubtitleTrack>

    /**
     * The three load overloads take a SourceConfig, a ready Source or a PlaylistConfig.
     */
    fun load(sourceConfig: SourceConfig)
    fun load(source: Source)
    fun load(playlistConfig: PlaylistConfig)
    fun unload()
    fun preload()
    fun play()
    fun pause()
    fun seek(time: Double)
    fun timeShift(offset: Double)
    fun mute()
    fun unmute()
    fun setVideoQuality(qualityId: String)
    fun setAudioQuality(qualityId: String)
    fun setAudio(trackId: String)
    /**
     * Unlike setAudio, the track id here may be null.
     */
    fun setSubtitle(trackId: String?)
    fun removeSubtitle(trackId: String)
    fun setMaxSelectableVideoBitrate(maxBitrate: Int)
    fun getThumbnail(time: Double): Thumbnail?
    fun scheduleAd(adItem: AdItem)
    /**
     * PlayerView passes its ad container here, and null when it switches to another player.
     */
    fun setAdViewGroup(group: ViewGroup?)
    fun skipAd()
    /**
     * There are two overloads, so a plain null is ambiguous in Kotlin; callers write null as
     * Surface?, as PlayerView does.
     */
    fun setSurface(surface: Surface?)
    fun setSurface(surfaceHolder: SurfaceHolder?)
    fun destroy()

    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()

    /**
     * create delegates to the core createPlayer function.
     */
    companion object {
        /**
         * Creates a player for [playerConfig].
         */
        @JvmStatic
        fun create(context: Context, playerConfig: PlayerConfig): Player =
            com.bitmovin.player.core.playback.createPlayer(context, playerConfig)
    }
}
