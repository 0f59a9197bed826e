/*
 * Each value starts at a fixed default and is exposed as a read-only StateValue, and dispatch
 * writes it through toSourceState. Per-period maps are merged with +, so an update for one
 * PeriodId replaces only that entry and keeps the others. Lists and single values are replaced
 * whole, except the subtitle denylist, which grows.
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
import com.bitmovin.player.core.timeshift.StreamState
import com.bitmovin.player.core.timeshift.TimestampMapping
import com.bitmovin.player.core.timeshift.WindowInformation

/**
 * The state of one source, registered in the store under the source's id. Each [SourceAction] sets
 * one of its values; the values of one period are kept by [PeriodId].
 */
internal class MetadataSource(id: String) : StatefulComponent() {
    /**
     * Fixed at construction, because no branch of dispatch sets it.
     */
    val sourceId: StateValue<String> = SourceValue(id)
    /**
     * Starts Unloaded, and in dispatch only SetLoadingState sets it. ClockProvider sets it to
     * Loaded on its second prepare and to Unloaded on release.
     */
    val loadingState: StateValue<LoadingState> = SourceValue(LoadingState.Unloaded)
    /**
     * Set by SetWindowInformation together with timeState, and read by duration() and
     * latencyFlow().
     */
    val playbackSource: StateValue<WindowInformation?> = SourceValue(null)
    /**
     * Stream timing derived from the window, which only SetWindowInformation writes.
     */
    val timeState: StateValue<StreamState?> = SourceValue(null)
    val timestampMapping: StateValue<TimestampMapping?> = SourceValue(null)
    val activePeriodId: StateValue<PeriodProvider?> = SourceValue(null)
    val liveEdgeOffsetToRealTime: StateValue<Double?> = SourceValue(null)
    val remoteDuration: StateValue<Double?> = SourceValue(null)
    /**
     * Starts as a range with both ends null.
     */
    val bufferedVideoRange: StateValue<BufferedRange> = SourceValue(BufferedRange(null, null))
    val bufferedAudioRange: StateValue<BufferedRange> = SourceValue(BufferedRange(null, null))

    /**
     * These lists may hold null entries and are replaced whole on each action.
     */
    val remoteAudioTracks: StateValue<List<AudioTrack?>> = SourceValue(emptyList())
    val remoteSelectedAudioTrack: StateValue<AudioTrack?> = SourceValue(null)
    /**
     * Per period, each audio track maps to its qualities, and UpdateAvailableAudio replaces the
     * whole inner map of one period.
     */
    val trackMap: StateValue<Map<PeriodId, Map<AudioTrack, List<AudioQuality>>>> = SourceValue(emptyMap())
    /**
     * Keeps the whole UpdateSelectedAudio action per period, so the selectors can read its track,
     * quality and auto-selected flag from it.
     */
    val selectedAudio: StateValue<Map<PeriodId, SourceAction.UpdateSelectedAudio>> = SourceValue(emptyMap())
    val preferredAudioTrack: StateValue<AudioTrack?> = SourceValue(null)
    val preferredAudioQuality: StateValue<AudioQuality?> = SourceValue(null)
    val audioDownloadQuality: StateValue<AudioQuality?> = SourceValue(null)

    val remoteSubtitleTracks: StateValue<List<SubtitleTrack?>> = SourceValue(emptyList())
    val remoteSelectedSubtitleTrack: StateValue<SubtitleTrack?> = SourceValue(null)
    val sideLoadedSubtitleTracks: StateValue<List<SubtitleTrack>> = SourceValue(emptyList())
    val periodSubtitleTracks: StateValue<Map<PeriodId, List<SubtitleTrack>>> = SourceValue(emptyMap())
    val subtitleTrack: StateValue<SubtitleTrack?> = SourceValue(null)
    /**
     * Only grows, because DenylistSubtitleTrack appends even a track already listed. The subtitle
     * selector removes every listed track, so duplicates do no harm.
     */
    val disabledSubtitleTracks: StateValue<List<SubtitleTrack>> = SourceValue(emptyList())

    /**
     * Replaced one period at a time by UpdateAvailableVideoQualities.
     */
    val periodVideoQualities: StateValue<Map<PeriodId, List<VideoQuality>>> = SourceValue(emptyMap())
    val videoQuality: StateValue<VideoQuality?> = SourceValue(null)
    val videoDownloadQuality: StateValue<VideoQuality?> = SourceValue(null)

    /**
     * Applies one action to one value, or to two for SetWindowInformation. Each update replaces
     * the value with the lambda's result, which for the per-period maps and the denylist is built
     * from the old value.
     */
    fun dispatch(action: SourceAction) {
        when (action) {
            is SourceAction.SetRemoteAudioTracks -> remoteAudioTracks.toSourceState().update { action.tracks }
            is SourceAction.SetRemoteSubtitleTracks -> remoteSubtitleTracks.toSourceState().update { action.tracks }
            is SourceAction.SetRemoteSelectedAudioTrack -> remoteSelectedAudioTrack.toSourceState().update { action.track }
            is SourceAction.SetRemoteSelectedSubtitleTrack ->
                remoteSelectedSubtitleTrack.toSourceState().update { action.subtitleTrack }
            is SourceAction.SetSideLoadedSubtitleTracks -> sideLoadedSubtitleTracks.toSourceState().update { action.tracks }
            is SourceAction.UpdateManifestSubtitleTracks ->
                periodSubtitleTracks.toSourceState().update { it + (action.periodId to action.tracks) }
            is SourceAction.SetSelectedSubtitleTrack -> subtitleTrack.toSourceState().update { action.subtitleTrack }
            is SourceAction.DenylistSubtitleTrack -> disabledSubtitleTracks.toSourceState().update { it + action.subtitleTrack }
            is SourceAction.UpdateAvailableAudio -> trackMap.toSourceState().update { it + (action.periodId to action.tracks) }
            is SourceAction.UpdateSelectedAudio -> selectedAudio.toSourceState().update { it + (action.periodId to action) }
            is SourceAction.SetPreferredAudioTrack -> preferredAudioTrack.toSourceState().update { action.track }
            is SourceAction.SetPreferredAudioQuality -> preferredAudioQuality.toSourceState().update { action.quality }
            is SourceAction.UpdateAvailableVideoQualities ->
                periodVideoQualities.toSourceState().update { it + (action.periodId to action.qualities) }
            is SourceAction.SetSelectedVideoQuality -> videoQuality.toSourceState().update { action.videoQuality }
            is SourceAction.SetWindowInformation -> {
                playbackSource.toSourceState().update { action.windowInformation }
                // A window from which StreamState.of makes no state leaves timeState at its
                // previous value instead of clearing it, so timeState can lag behind
                // playbackSource.
                StreamState.of(action.windowInformation)?.let { state -> timeState.toSourceState().update { state } }
            }
            is SourceAction.SetBufferedVideoRange -> bufferedVideoRange.toSourceState().update { action.bufferedRange }
            is SourceAction.SetBufferedAudioRange -> bufferedAudioRange.toSourceState().update { action.bufferedRange }
            is SourceAction.SetLiveEdgeOffsetToRealTime ->
                liveEdgeOffsetToRealTime.toSourceState().update { action.liveEdgeOffsetToRealTime }
            is SourceAction.SetActivePeriodId -> activePeriodId.toSourceState().update { action.periodUid }
            is SourceAction.SetAudioDownloadQuality -> audioDownloadQuality.toSourceState().update { action.downloadQuality }
            is SourceAction.SetVideoDownloadQuality -> videoDownloadQuality.toSourceState().update { action.downloadQuality }
            is SourceAction.SetLoadingState -> loadingState.toSourceState().update { action.loadingState }
            is SourceAction.SetRemoteDuration -> remoteDuration.toSourceState().update { action.duration }
        }
    }

    /**
     * The window whose latency the player keeps: a live one with a wall-clock start.
     */
    fun latencyFlow(): StateValue<WindowInformation?> = playbackSource

    /**
     * The cast checks only the class MutableStateValue, not T, and throws ClassCastException for a
     * value whose runtime object is not mutable.
     */
    private fun <T> StateValue<T>.toSourceState(): MutableStateValue<T> = this as MutableStateValue<T>
}
