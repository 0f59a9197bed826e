/*
 * Sealed set of events tied to one source: errors, warnings and info, the load lifecycle,
 * downloads, DRM data, duration and period changes, metadata, and track and quality changes for
 * audio, subtitles and video. It follows the same pattern as PlayerEvent. The base timestamp stays
 * outside data-class equality, and payload-free events are plain classes.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.event.data.PeriodData
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.Source

/**
 * Events emitted by a source.
 */
sealed class SourceEvent : Event {
    override var timestamp: Long = 0

    /**
     * Shares ErrorEvent with PlayerEvent.Error, but its code is a SourceErrorCode.
     */
    data class Error(
        override val code: SourceErrorCode,
        override val message: String,
        val data: Any? = null,
    ) : SourceEvent(), ErrorEvent

    /**
     * code comes from SourceWarningCode, whose values are grouped by area from 2000 upward.
     */
    data class Warning(
        val code: SourceWarningCode,
        val message: String,
    ) : SourceEvent()

    data class Info(val message: String) : SourceEvent()

    data class Load(val source: Source) : SourceEvent()

    data class Loaded(val source: Source) : SourceEvent()

    /**
     * Unlike Load and Loaded, it carries no source and is a plain class, so instances compare by
     * identity.
     */
    class Unloaded : SourceEvent()

    /**
     * lastRedirectLocation is the only nullable field; downloadType tells which kind of request
     * finished.
     */
    data class DownloadFinished(
        val downloadType: HttpRequestType,
        val url: String,
        val lastRedirectLocation: String?,
        val downloadTime: Double,
        val httpStatus: Int,
        val size: Long,
        val isSuccess: Boolean,
    ) : SourceEvent()

    data class DrmDataParsed(val data: DrmData) : SourceEvent()

    data class DurationChanged(
        val from: Double,
        val to: Double,
    ) : SourceEvent()

    /**
     * oldPeriod may be null, while newPeriod never is.
     */
    data class PeriodChanged(
        val oldPeriod: PeriodData?,
        val newPeriod: PeriodData,
    ) : SourceEvent()

    data class MetadataParsed(
        val metadata: Metadata,
        val type: String,
    ) : SourceEvent()

    /**
     * Single-track events carry one track. The Changed variant has nullable old and new tracks,
     * and the plural TracksChanged variant carries both full lists.
     */
    data class AudioTrackAdded(val audioTrack: AudioTrack) : SourceEvent()

    data class AudioTrackRemoved(val audioTrack: AudioTrack) : SourceEvent()

    data class AudioTrackChanged(
        val oldAudioTrack: AudioTrack?,
        val newAudioTrack: AudioTrack?,
    ) : SourceEvent()

    data class AudioTracksChanged(
        val oldAudioTracks: List<AudioTrack>,
        val newAudioTracks: List<AudioTrack>,
    ) : SourceEvent()

    /**
     * AudioAdded and AudioRemoved repeat the track events with an extra time value.
     */
    data class AudioAdded(
        val audioTrack: AudioTrack,
        val time: Double,
    ) : SourceEvent()

    data class AudioRemoved(
        val audioTrack: AudioTrack,
        val time: Double,
    ) : SourceEvent()

    data class AudioChanged(
        val oldAudioTrack: AudioTrack?,
        val newAudioTrack: AudioTrack?,
    ) : SourceEvent()

    data class AudioQualityAdded(val audioQuality: AudioQuality) : SourceEvent()

    data class AudioQualityRemoved(val audioQuality: AudioQuality) : SourceEvent()

    data class AudioQualityChanged(
        val oldAudioQuality: AudioQuality?,
        val newAudioQuality: AudioQuality?,
    ) : SourceEvent()

    data class AudioQualitiesChanged(
        val oldAudioQualities: List<AudioQuality>,
        val newAudioQualities: List<AudioQuality>,
    ) : SourceEvent()

    /**
     * Subtitle events mirror the audio ones, except that the Added and Removed variants without
     * Track in their names carry no time.
     */
    data class SubtitleTrackAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()

    data class SubtitleTrackRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()

    data class SubtitleTrackChanged(
        val oldSubtitleTrack: SubtitleTrack?,
        val newSubtitleTrack: SubtitleTrack?,
    ) : SourceEvent()

    data class SubtitleTracksChanged(
        val oldSubtitleTracks: List<SubtitleTrack>,
        val newSubtitleTracks: List<SubtitleTrack>,
    ) : SourceEvent()

    data class SubtitleAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()

    data class SubtitleRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()

    data class SubtitleChanged(
        val oldSubtitleTrack: SubtitleTrack?,
        val newSubtitleTrack: SubtitleTrack?,
    ) : SourceEvent()

    data class VideoQualityAdded(val videoQuality: VideoQuality) : SourceEvent()

    data class VideoQualityRemoved(val videoQuality: VideoQuality) : SourceEvent()

    /**
     * Unlike the audio and subtitle Changed events, both qualities here are non-null;
     * VideoDownloadQualityChanged below allows null.
     */
    data class VideoQualityChanged(
        val oldVideoQuality: VideoQuality,
        val newVideoQuality: VideoQuality,
    ) : SourceEvent()

    data class VideoQualitiesChanged(
        val oldVideoQualities: List<VideoQuality>,
        val newVideoQualities: List<VideoQuality>,
    ) : SourceEvent()

    data class VideoDownloadQualityChanged(
        val oldVideoQuality: VideoQuality?,
        val newVideoQuality: VideoQuality?,
    ) : SourceEvent()
}
