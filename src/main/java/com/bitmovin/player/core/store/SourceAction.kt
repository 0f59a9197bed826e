/*
 * Defines the per-source actions sent to the player store. Each one is an immutable data class
 * that names its target source and carries one new value for that source's state. Because the base
 * class is sealed, a `when` over SourceAction can cover every case without an else branch. Data
 * class equality means two actions with the same fields compare equal.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.core.buffer.BufferedRange
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.timeshift.WindowInformation

internal sealed class SourceAction : PlayerAction() {
    /**
     * Every subclass must supply this id, so any handler can route an action to one source's state
     * without knowing the concrete type.
     */
    abstract val sourceId: String

    /**
     * The remote track lists allow null elements. The side-loaded and manifest track lists below
     * do not.
     */
    data class SetRemoteAudioTracks(override val sourceId: String, val tracks: List<AudioTrack?>) : SourceAction()
    data class SetRemoteSubtitleTracks(override val sourceId: String, val tracks: List<SubtitleTrack?>) : SourceAction()
    data class SetRemoteSelectedAudioTrack(override val sourceId: String, val track: AudioTrack?) : SourceAction()
    data class SetRemoteSelectedSubtitleTrack(override val sourceId: String, val subtitleTrack: SubtitleTrack?) : SourceAction()

    data class SetSideLoadedSubtitleTracks(override val sourceId: String, val tracks: List<SubtitleTrack>) : SourceAction()

    /**
     * The PeriodId ties these tracks to one period rather than the whole source, so updates for
     * different periods of the same source stay separate.
     */
    data class UpdateManifestSubtitleTracks(override val sourceId: String, val periodId: PeriodId, val tracks: List<SubtitleTrack>) : SourceAction()
    data class SetSelectedSubtitleTrack(override val sourceId: String, val subtitleTrack: SubtitleTrack?) : SourceAction()
    data class DenylistSubtitleTrack(override val sourceId: String, val subtitleTrack: SubtitleTrack) : SourceAction()

    data class UpdateAvailableAudio(override val sourceId: String, val periodId: PeriodId, val tracks: Map<AudioTrack, List<AudioQuality>>) : SourceAction()
    /**
     * Track and quality are each nullable on their own, so either one can be cleared while the
     * other is set, and the period id scopes the selection.
     */
    data class UpdateSelectedAudio(
        override val sourceId: String,
        val periodId: PeriodId,
        val track: AudioTrack?,
        val quality: AudioQuality?,
        val isQualityAutoSelected: Boolean,
    ) : SourceAction()
    /**
     * Preferred track and quality are non-null, unlike the selected values, which can be null.
     */
    data class SetPreferredAudioTrack(override val sourceId: String, val track: AudioTrack) : SourceAction()
    data class SetPreferredAudioQuality(override val sourceId: String, val quality: AudioQuality) : SourceAction()

    data class UpdateAvailableVideoQualities(override val sourceId: String, val periodId: PeriodId, val qualities: List<VideoQuality>) : SourceAction()
    data class SetSelectedVideoQuality(override val sourceId: String, val videoQuality: VideoQuality) : SourceAction()

    data class SetWindowInformation(override val sourceId: String, val windowInformation: WindowInformation) : SourceAction()
    data class SetBufferedVideoRange(override val sourceId: String, val bufferedRange: BufferedRange) : SourceAction()
    data class SetBufferedAudioRange(override val sourceId: String, val bufferedRange: BufferedRange) : SourceAction()
    /**
     * A null offset is allowed alongside a value.
     */
    data class SetLiveEdgeOffsetToRealTime(override val sourceId: String, val liveEdgeOffsetToRealTime: Double?) : SourceAction()
    data class SetActivePeriodId(override val sourceId: String, val periodUid: PeriodProvider?) : SourceAction()

    data class SetAudioDownloadQuality(override val sourceId: String, val downloadQuality: AudioQuality?) : SourceAction()
    data class SetVideoDownloadQuality(override val sourceId: String, val downloadQuality: VideoQuality?) : SourceAction()
    data class SetLoadingState(override val sourceId: String, val loadingState: LoadingState) : SourceAction()

    /**
     * The duration may be null.
     */
    data class SetRemoteDuration(override val sourceId: String, val duration: Double?) : SourceAction()
}
