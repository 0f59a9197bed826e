/*
 * Turns the player's chosen audio track and quality, video quality and subtitle track into track
 * selection overrides on parameter builders. The internal entry points only delegate to private
 * helpers. Each helper finds a renderer by its track type and then looks for a matching track
 * group or format id in the mapped track info. When nothing matches, the builder is left
 * unchanged. Audio tracks are mapped to track groups through TrackIdMapper, and an offline audio
 * track serves as a fallback.
 */
package com.bitmovin.player.core.trackselection

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.source.isSourceOf
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.source3.TrackGroupFormats
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.selectedAudioQuality
import com.bitmovin.player.core.track.TrackIdMapper
import com.bitmovin.player.core.videoquality.VideoQualityTracking

/**
 * Returns null for periods that belong to another source, even if this source has an audio
 * selection.
 */
internal fun getSelectedAudioTrack(id: MediaSource.MediaPeriodId, metadataSource: MetadataSource): AudioTrack? {
    return findSelectedAudioTrack(id, metadataSource)
}

@OptIn(UnstableApi::class)
internal fun applyAudioSelection(
    builder: TrackSelectionParameters.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    trackIdMapper: TrackIdMapper,
    audioTrack: AudioTrack?,
    audioQuality: AudioQuality,
    offlineAudioTrack: AudioTrack?,
) {
    applyAudioOverride(
        builder,
        mappedTrackInfo,
        trackIdMapper,
        audioTrack,
        audioQuality,
        offlineAudioTrack,
    )
}

@OptIn(UnstableApi::class)
internal fun applyVideoQuality(
    builder: TrackSelectionParameters.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, videoQuality: VideoQuality,
) {
    applyVideoOverride(builder, mappedTrackInfo, videoQuality)
}

internal fun applySubtitleSelection(
    builder: DefaultTrackSelector.Parameters.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    subtitleTrack: SubtitleTrack?,
) {
    applySubtitleOverride(builder, mappedTrackInfo, subtitleTrack)
}

private fun findSelectedAudioTrack(id: MediaSource.MediaPeriodId, metadataSource: MetadataSource): AudioTrack? {
    // Only the period belonging to this source has a selected audio track
    if (metadataSource.trackMap.value.keys.none { PeriodIdMatcher.matches(it, PeriodProvider.MediaPeriodId(id.periodUid)) }) return null
    // The selection may be null when no audio has been selected, and the result is then null as
    // well.
    val matchingPeriod = metadataSource.selectedAudioQuality()
    return matchingPeriod?.track
}

@OptIn(UnstableApi::class)
private fun applyAudioOverride(
    builder: TrackSelectionParameters.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    trackIdMapper: TrackIdMapper,
    audioTrack: AudioTrack?,
    audioQuality: AudioQuality,
    offlineAudioTrack: AudioTrack?,
) {
    // Automatic quality with no explicit track needs no override, so the selector is left to
    // choose on its own.
    if (audioTrack == null && audioQuality.id == "auto") {
        return
    }

    // Stays null when no track is given or its group is not among the audio renderer's groups.
    var tracks = audioTrack?.let {
        val trackGroup = trackIdMapper.getTrackGroup(it.id)
        findTrackGroup(mappedTrackInfo, trackGroup)
    }

    val offlineTracks = offlineAudioTrack?.let {
        val trackGroup = trackIdMapper.getTrackGroup(it.id)
        findTrackGroup(mappedTrackInfo, trackGroup)
    }

    // The offline track is used only when the requested track is missing or could not be located.
    if (tracks == null) {
        if (offlineTracks == null) {
            return
        } else {
            tracks = offlineTracks
        }
    }

    // For example, a quality id equal to the second format's id gives [1], while "auto" or an
    // unknown id gives every index (the group adaptively; an empty override would turn audio off).
    val indices = indicesForFormatId(tracks, audioQuality.id)

    // setOverrideForType replaces any override already set for the audio track type.
    builder.setOverrideForType(TrackSelectionOverride(tracks, indices))
}

@OptIn(UnstableApi::class)
private fun indicesForFormatId(tracks: TrackGroup, formatId: String): List<Int> {
    return when (formatId) {
        "auto" -> emptyList()
        else -> listOfNotNull(
            TrackGroupFormats.formats(tracks)
                .indexOfFirst { it.id == formatId }
                .takeIf { it != -1 }
        )
    }.ifEmpty { (0 until tracks.length).toList() }
}

@OptIn(UnstableApi::class)
private fun applyVideoOverride(
    builder: TrackSelectionParameters.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, videoQuality: VideoQuality,
) {
    // The comparison is by equality with the shared auto quality value, not by id.
    if (videoQuality == VideoQualityTracking.autoQuality) return // Auto selection, no override required

    // A null result, meaning no video renderer or no format with this id, leaves the builder
    // unchanged.
    findTrackSelection(mappedTrackInfo, { it.id == videoQuality.id }, C.TRACK_TYPE_VIDEO)?.let {
        builder.setOverrideForType(it.toOverride())
    }
}

private fun applySubtitleOverride(
    builder: DefaultTrackSelector.Parameters.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    subtitleTrack: SubtitleTrack?,
) {
    // A null subtitle track turns text output off by disabling the text renderer rather than by
    // setting an override.
    if (subtitleTrack == null) {
        builder.setRendererDisabled(getRendererIndex(mappedTrackInfo, C.TRACK_TYPE_TEXT), true)
    } else {
        // The renderer is re-enabled first, so an earlier disable does not hide the new subtitle
        // selection.
        builder.setRendererDisabled(getRendererIndex(mappedTrackInfo, C.TRACK_TYPE_TEXT), false)
        findTrackSelection(mappedTrackInfo, subtitleTrack::isSourceOf, C.TRACK_TYPE_TEXT)?.let {
            builder.setOverrideForType(it.toOverride())
        }
    }
}

@OptIn(UnstableApi::class)
private fun findTrackSelection(
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    matches: (Format) -> Boolean,
    rendererType: Int,
): TrackGroupIndex? {
    val rendererIndex = getRendererIndex(mappedTrackInfo, rendererType)
    if (rendererIndex == -1) return null

    // Groups and tracks are scanned in order and the first format that matches wins, so two
    // matching formats resolve to the earliest group and track.
    for (groupIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex).length) {
        for (trackIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex].length) {
            val format = mappedTrackInfo.getTrackGroups(rendererIndex).get(groupIndex).getFormat(trackIndex)
            if (matches(format)) {
                return TrackGroupIndex(
                    mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex],
                    trackIndex
                )
            }
        }
    }
    return null
}

@OptIn(UnstableApi::class)
private fun TrackGroupIndex.toOverride(): TrackSelectionOverride {
    return TrackSelectionOverride(group, listOf(index))
}

@OptIn(UnstableApi::class)
private fun getRendererIndex(
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    rendererType: Int,
): Int {
    // The first renderer of the requested type is used; -1 means the mapping has no renderer of
    // that type.
    for (i in 0 until mappedTrackInfo.rendererCount) {
        if (mappedTrackInfo.getRendererType(i) == rendererType) return i
    }

    return -1
}

@OptIn(UnstableApi::class)
private fun findTrackGroup(
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    trackGroup: TrackGroup,
): TrackGroup? {
    val rendererIndex = getRendererIndex(mappedTrackInfo, C.TRACK_TYPE_AUDIO)
    var foundTrackGroup: TrackGroup? = null
    // Groups are compared by equality, and the loop keeps the last equal group it finds; with no
    // match the result is null.
    mappedTrackInfo.getTrackGroups(rendererIndex).let { trackGroupArray ->
        for (i in 0 until trackGroupArray.length) {
            if (trackGroupArray[i] == trackGroup)
                foundTrackGroup = trackGroupArray[i]
        }
    }
    return foundTrackGroup
}
