/*
 * Builds the audio track-to-qualities map from media3 track groups. It keeps non-empty audio
 * groups, gives each a stable id through the TrackIdMapper, builds the AudioTrack and asks the
 * quality provider for its qualities. Groups whose quality list comes back empty go to
 * reportDeficiency and are left out of the result.
 */
package com.bitmovin.player.core.track

import androidx.media3.common.C
import androidx.media3.common.Tracks
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.quality.AudioQualityProvider
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.storage.TrackMetadata

internal class DefaultAudioTrackMapper(
    sourceId: String,
    sourceProvider: SourceProvider,
    private val audioQualityTranslator: AudioQualityProvider,
    private val deficiencyService: TrackMetadata,
    private val audioTrackIdStorage: TrackIdMapper
) : AudioTrackMapper {

    /**
     * Resolved once at construction, so every call uses this source's config.
     */
    private val sourceConfig: SourceConfig = sourceProvider.getSource(sourceId).config

    override fun buildAudioTrackMap(trackGroups: List<Tracks.Group>, selectedAudioTrackId: String?): Map<AudioTrack, List<AudioQuality>> {

        val result = trackGroups
            .filter { group -> group.type == C.TRACK_TYPE_AUDIO && group.mediaTrackGroup.length > 0 }
            .map { group ->
                val trackGroup = group.mediaTrackGroup
                val id = audioTrackIdStorage.getTrackId(trackGroup)
                // A given selectedAudioTrackId overrides media3's flag: with id "1", only the
                // group mapped to "1" is selected even if group.isSelected says otherwise, while
                // null falls back to group.isSelected.
                val isSelected = selectedAudioTrackId?.let { id == it } ?: group.isSelected
                val audioTrack = createAudioTrack(trackGroup, sourceConfig, id, isSelected)
                val qualities: List<AudioQuality> = audioQualityTranslator.getQualities(
                    group.mediaTrackGroup,
                    GroupQualityProvider(group)
                )
                audioTrack to qualities
            }

        // Tracks without qualities are reported as deficient, only the remaining tracks are returned
        val (deficient, surplus) = result.partition { it.second.isEmpty() }
        deficient.forEach { (track, _) -> reportDeficiency(deficiencyService, track) }
        return surplus.toMap()
    }
}
