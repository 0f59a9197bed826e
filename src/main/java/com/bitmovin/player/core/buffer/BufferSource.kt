package com.bitmovin.player.core.buffer

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.util.toSeconds

/**
 * Keeps the buffered ranges of a source in the store; [refresh] reads them anew.
 */
internal interface BufferSource : Disposable {
    suspend fun refresh()
}

/**
 * Where (seconds) the buffered audio and video of the source [sourceId] start and end; null while
 * unknown.
 */
internal interface SourceBufferPositionTranslator {
    fun getAudioStart(sourceId: String, playbackInfo: SourcePlaybackInfo): Double?

    fun getAudioEnd(sourceId: String, playbackInfo: SourcePlaybackInfo): Double?

    fun getVideoStart(sourceId: String, playbackInfo: SourcePlaybackInfo): Double?

    fun getVideoEnd(sourceId: String, playbackInfo: SourcePlaybackInfo): Double?
}

/**
 * What the player tells of the buffer of the playing source: the position (ms in its window) up to
 * which it is buffered, where the window starts (wall-clock ms, 0 if unknown) and its first period's
 * offset in the window.
 */
internal data class SourcePlaybackInfo(
    val hasMultiplePeriods: Boolean,
    val bufferedPositionMs: Long,
    val startTimeMs: Long,
    val offsetMs: Long,
    val isMultiPeriodLive: Boolean,
)

internal data class BufferedRanges(val audio: BufferedRange, val video: BufferedRange)

/**
 * The buffered ranges as media3's player tells them: one buffered position for audio and video
 * together, and nothing of what it keeps behind the playhead.
 */
internal class BufferTrackSelector : SourceBufferPositionTranslator {
    override fun getAudioStart(sourceId: String, playbackInfo: SourcePlaybackInfo): Double? = null

    override fun getAudioEnd(sourceId: String, playbackInfo: SourcePlaybackInfo): Double? =
        playbackInfo.bufferedPositionMs.toSeconds()

    override fun getVideoStart(sourceId: String, playbackInfo: SourcePlaybackInfo): Double? = null

    override fun getVideoEnd(sourceId: String, playbackInfo: SourcePlaybackInfo): Double? =
        playbackInfo.bufferedPositionMs.toSeconds()
}
