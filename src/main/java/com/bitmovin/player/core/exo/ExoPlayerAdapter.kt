/*
 * Defines the player surface that the rest of the player code drives, following media3 Player
 * calls for playback control, position and timeline queries, tracks and formats, listeners and
 * video output. Four members suspend and run on the player's playback thread: the live-offset
 * override, the two live-offset reads and the decoding switch of the video renderers.
 */
package com.bitmovin.player.core.exo

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import androidx.media3.common.Format
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.video.VideoFrameMetadataListener

internal interface ExoPlayerAdapter {

    /**
     * Sets the target live offset override, in microseconds; callers must be inside a coroutine.
     */
    suspend fun setTargetLiveOffsetOverride(offsetUs: Long)

    /**
     * The live offset that the live speed control aims at, in microseconds.
     */
    suspend fun fetchMaxLiveOffset(): Long

    suspend fun fetchLiveOffset(): Long

    /**
     * Allows or disallows the video renderers to initialize codecs.
     */
    suspend fun setDecodingEnabled(enabled: Boolean)

    fun addAnalyticsListener(listener: AnalyticsListener?)

    fun addListener(listener: Player.Listener?)

    fun addMediaSource(index: Int, mediaSource: MediaSource)

    val audioFormat: Format?

    val bufferedPosition: Long

    val currentLiveOffset: Long

    val currentPosition: Long

    val currentTimeline: Timeline

    val currentTracks: Tracks

    val duration: Long

    val playWhenReady: Boolean

    val playbackLooper: Looper

    val playbackParameters: PlaybackParameters

    val playbackState: Int

    val suppressionReason: Int

    val rendererCapabilities: Array<RendererCapabilities>

    val rendererCount: Int

    fun getRendererType(index: Int): Int

    val repeatMode: Int

    val videoFormat: Format?

    val isCurrentMediaItemLive: Boolean

    fun pause()

    fun play()

    fun disableAudioTracks()

    fun enableAudioTracks()

    fun release()

    fun removeAnalyticsListener(listener: AnalyticsListener?)

    fun removeListener(listener: Player.Listener?)

    fun removeMediaSource(index: Int)

    /**
     * Two seekTo overloads: one takes only a position, the other also takes the window index
     * before the position.
     */
    fun seekTo(positionMs: Long)

    fun seekTo(windowIndex: Int, positionMs: Long)

    fun seekWithParameters(positionMs: Long, seekParameters: SeekParameters)

    fun setMediaSources2(mediaSourceList: List<MediaSource>, useLazyPreparation: Boolean)

    fun setPlayWhenReady(playWhenReady: Boolean)

    fun setPlaybackParameters(playbackParameters: PlaybackParameters)

    fun setRepeatMode(repeatMode: Int)

    fun setSeekParameters(value: SeekParameters)

    fun setVideoFrameMetadataListener(listener: VideoFrameMetadataListener)

    /**
     * Video output can be attached as a bare Surface or through a SurfaceHolder, whose surface the
     * holder itself tracks.
     */
    fun setVideoSurface(surface: Surface?)

    fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?)

    fun setVolume(volume: Float)

    fun stop()

    fun resetState()
}
