/*
 * Holds a snapshot of the cast receiver's playback state as an immutable data class with a default
 * for every field. A fresh instance therefore describes a not-ready, stopped player at time zero,
 * and hasChanged compares snapshots by value.
 */
package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/**
 * The state of the cast receiver's player, from its media status and its custom-channel messages.
 * Times are in seconds.
 */
data class PlayerState(
    val isReady: Boolean = false,
    val isPlaying: Boolean = false,
    val isPaused: Boolean = false,
    val isStalled: Boolean = false,
    val hasEnded: Boolean = false,
    val isMuted: Boolean = false,
    val isSeeking: Boolean = false,
    val isLive: Boolean = false,
    val currentItemIndex: Int = 0,
    val currentTime: Double = 0.0,
    val duration: Double? = null,
    val videoBandwidth: Double = 0.0,
    val audioBandwidth: Double = 0.0,
    val subtitle: SubtitleTrack? = null,
    val audio: AudioTrack? = null,
    val timeShift: Double = 0.0,
    val maxTimeShift: Double = 0.0,
    val droppedFrames: Int = 0,
    val playbackAudioData: AudioQuality? = null,
) {
    /**
     * Uses data-class equals over all constructor fields, so a null other always counts as
     * changed.
     */
    fun hasChanged(other: PlayerState?): Boolean = this != other
}
