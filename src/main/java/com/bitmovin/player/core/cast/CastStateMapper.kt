/*
 * Translates the Cast SDK's MediaStatus and MediaError into the player's own PlayerState and
 * warning events. updatePlayerState returns a copy of the given state with its fields recomputed
 * from the media status. It falls back to the previous state only in these cases: the mute flag
 * when the status is null, tracks that aren't passed in, and duration once playback is complete.
 * Track lists come from extension helpers on MediaStatus, and media errors are emitted as
 * RemotePlaybackFailed warnings with their reason, type and detailed code.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.util.TimeUtils
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

object CastStateMapper {
    fun updatePlayerState(
        playerState: PlayerState,
        mediaStatus: MediaStatus?,
        subtitleTrack: SubtitleTrack?,
        audioTrack: AudioTrack?,
        currentTime: Double?,
    ) = playerState.buildPlayerState(
        mediaStatus = mediaStatus,
        explicitSubtitleTrack = subtitleTrack,
        explicitAudioTrack = audioTrack,
        currentTime = currentTime
    )

    internal fun getAvailableAudioTracks(client: RemoteMediaClient): List<AudioTrack> {
        return client.mediaStatus.availableAudioTracks()
    }

    internal fun getAvailableSubtitleTracks(client: RemoteMediaClient): List<SubtitleTrack> {
        return client.mediaStatus.availableSubtitleTracks()
    }

    fun emitMediaError(eventEmitter: EventEmitter2, error: MediaError) {
        eventEmitter.emitMediaErrorWarning(error)
    }

    private fun EventEmitter2.emitMediaErrorWarning(error: MediaError) {
        val warning = PlayerEvent.Warning(
            PlayerWarningCode.RemotePlaybackFailed,
            """
        A media error occurred on the connected cast-compatible device:
        Reason: ${error.reason}
        Type: ${error.type}
        Detailed error code: ${error.detailedErrorCode}

        See https://developers.google.com/android/reference/com/google/android/gms/cast/MediaError for details.
        """.trimIndent()
        )
        this.emit(warning)
    }

    private fun PlayerState.buildPlayerState(
        mediaStatus: MediaStatus?,
        explicitSubtitleTrack: SubtitleTrack?,
        explicitAudioTrack: AudioTrack?,
        currentTime: Double?,
    ): PlayerState {
        // A null status makes isReady false. The helpers below are extensions on the nullable
        // status, so they are called even when it is null.
        val isReady = mediaStatus != null
        val isPlaying = mediaStatus.isPlaying()
        val isPaused = mediaStatus.isPaused()
        val isStalled = mediaStatus.isStalled()
        val isSeeking = mediaStatus.isSeeking()
        val isComplete = mediaStatus.isComplete()
        val isMuted = if (mediaStatus != null) mediaStatus.isMute else this.isMuted
        val isLiveStream = mediaStatus.isLiveStream()
        // A stream counts as live only when it is a live stream with infinite duration. A live
        // stream with a finite duration is handled as a seekable window below.
        val isLive = isLiveStream && mediaStatus.hasInfiniteDuration()
        val currentItemIndex = mediaStatus.currentItemIndex()
        // Once playback is complete, the previously stored duration is kept, or 0.0 if none was
        // stored.
        val duration = if (mediaStatus.isComplete()) {
            this.duration ?: 0.0
        } else {
            currentTime ?: mediaStatus.playbackPosition()
        }
        // For example, a live seekable range from 10000 ms to 70000 ms passes 60000 ms to
        // toSeconds. If there is no range, the result is null. Media that isn't live takes its
        // duration from the media info.
        val seekableRangeEnd = if (isLive) {
            Double.POSITIVE_INFINITY
        } else if (isLiveStream && !mediaStatus.hasInfiniteDuration()) {
            mediaStatus?.liveSeekableRange?.run {
                val milliseconds = endTime - startTime
                milliseconds.let(TimeUtils::toSeconds)
            }
        } else {
            val mediaInfo = mediaStatus?.mediaInfo
            MediaInfoUtils.getDuration(mediaInfo)
        }
        // Bandwidths are read only for live streams; other media reports 0.0 for both.
        val videoBandwidth = if (isLiveStream) mediaStatus.videoBandwidth() else 0.0
        val audioBandwidth = if (isLiveStream) mediaStatus.audioBandwidth() else 0.0
        val subtitle = explicitSubtitleTrack ?: this.subtitle
        val audio = explicitAudioTrack ?: this.audio

        // The first eleven values are passed by position, so their order must match the order of
        // PlayerState's copy parameters (isComplete comes before isMuted and isSeeking there).
        return this.copy(
            isReady,
            isPlaying,
            isPaused,
            isStalled,
            isComplete,
            isMuted,
            isSeeking,
            isLive,
            currentItemIndex,
            duration,
            seekableRangeEnd,
            videoBandwidth = videoBandwidth,
            audioBandwidth = audioBandwidth,
            subtitle = subtitle,
            audio = audio
        )
    }
}
