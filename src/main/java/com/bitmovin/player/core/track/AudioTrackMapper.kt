/*
 * Builds a source's audio tracks from media3 track groups, and reports the tracks that are left
 * without a quality.
 */
package com.bitmovin.player.core.track

import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.storage.TrackMetadata

internal interface AudioTrackMapper {
    fun buildAudioTrackMap(trackGroups: List<Tracks.Group>, selectedAudioTrackId: String?): Map<AudioTrack, List<AudioQuality>>
}

/**
 * The audio track of a [trackGroup], labelled and with the language of its first format.
 */
@Suppress("UNUSED_PARAMETER")
internal fun createAudioTrack(trackGroup: TrackGroup, sourceConfig: SourceConfig, id: String, isSelected: Boolean): AudioTrack {
    val format = trackGroup.getFormat(0)
    return AudioTrack(null, format.label ?: format.language ?: id, id, isSelected, format.language, emptyList())
}

internal fun reportDeficiency(deficiencyService: TrackMetadata, track: AudioTrack) =
    deficiencyService.addWarning(
        SourceWarningCode.MediaFiltered,
        "The audio track with ID ${track.id} and language ${track.language} has no playable quality and was filtered out",
    )

/**
 * Tells which tracks of a media3 track [group] the device supports.
 */
internal class GroupQualityProvider(private val group: Tracks.Group) {
    fun isSupported(index: Int): Boolean = group.isTrackSupported(index)
}
