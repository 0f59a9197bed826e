/*
 * Reads a cast media status, which may be null, into the player's terms. It covers playback state
 * checks, live and unknown-duration checks, the position, the bandwidths, and the audio and
 * subtitle tracks together with which of them are active. Every function accepts a null status and
 * falls back to false, 0, an empty list or null.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.util.TimeUtils
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack

internal fun MediaStatus?.isPlaying() = this?.playerState == MediaStatus.PLAYER_STATE_PLAYING

internal fun MediaStatus?.isPaused() = this?.playerState == MediaStatus.PLAYER_STATE_PAUSED

internal fun MediaStatus?.isStalled() = this?.playerState == MediaStatus.PLAYER_STATE_BUFFERING

internal fun MediaStatus?.isSeeking() = this?.playerState == MediaStatus.PLAYER_STATE_LOADING

/**
 * Counts only an idle player whose idle reason is finished; idle after a stop, an error or an
 * interruption does not count.
 */
internal fun MediaStatus?.isComplete() =
    this?.playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_FINISHED

internal fun MediaStatus?.isLiveStream() = this?.mediaInfo?.streamType == MediaInfo.STREAM_TYPE_LIVE

/**
 * True only when the receiver reports the unknown-duration marker; a null status or missing media
 * info gives false.
 */
internal fun MediaStatus?.hasInfiniteDuration() = this?.mediaInfo?.streamDuration == MediaInfo.UNKNOWN_DURATION

/**
 * Gives 0 both without a status and when the lookup finds no index, so 0 alone does not prove the
 * first item plays.
 */
internal fun MediaStatus?.currentItemIndex(): Int = this?.getIndexById(currentItemId) ?: 0

/**
 * The receiver's stream position in milliseconds goes through TimeUtils.toSeconds, and a missing
 * status counts as 0.
 */
internal fun MediaStatus?.playbackPosition(): Double = TimeUtils.toSeconds(this?.streamPosition ?: 0L)

// The receiver reports the bandwidths in the status's custom data.
internal fun MediaStatus?.videoBandwidth(): Double = this?.customData?.optDouble("videoBandwidth", 0.0) ?: 0.0

/**
 * Missing custom data, a missing key or a non-numeric value all give 0.0, because optDouble falls
 * back to its default.
 */
internal fun MediaStatus?.audioBandwidth(): Double = this?.customData?.optDouble("audioBandwidth", 0.0) ?: 0.0

private fun MediaStatus?.tracksOfType(type: Int): List<MediaTrack> =
    this?.mediaInfo?.mediaTracks.orEmpty().filter { it.type == type }

/**
 * A track is active only when the status lists its id among the active track ids.
 */
private fun MediaStatus?.isActive(track: MediaTrack) = this?.activeTrackIds?.contains(track.id) == true

/**
 * Each track id becomes text, so cast track 3 gets the id "3", which is what selectedAudioTrack
 * matches against.
 */
internal fun MediaStatus?.availableAudioTracks(): List<AudioTrack> = tracksOfType(MediaTrack.TYPE_AUDIO).map {
    AudioTrack(it.contentId, it.name, it.id.toString(), isActive(it), it.language, emptyList())
}

/**
 * Text tracks keep the cast track's content type, and their ids become text in the same way as the
 * audio ids.
 */
internal fun MediaStatus?.availableSubtitleTracks(): List<SubtitleTrack> = tracksOfType(MediaTrack.TYPE_TEXT).map {
    SubtitleTrack(it.contentId, it.contentType, it.name, it.id.toString(), isActive(it), it.language, false, emptyList())
}

/**
 * Takes the first active cast audio track and returns the given track whose id equals that track's
 * id as text; it gives null if no track is active or none matches.
 */
internal fun MediaStatus?.selectedAudioTrack(tracks: List<AudioTrack>): AudioTrack? =
    tracksOfType(MediaTrack.TYPE_AUDIO).firstOrNull { isActive(it) }?.let { active -> tracks.firstOrNull { it.id == active.id.toString() } }

/**
 * The same lookup for text tracks.
 */
internal fun MediaStatus?.selectedSubtitleTrack(tracks: List<SubtitleTrack>): SubtitleTrack? =
    tracksOfType(MediaTrack.TYPE_TEXT).firstOrNull { isActive(it) }?.let { active -> tracks.firstOrNull { it.id == active.id.toString() } }
