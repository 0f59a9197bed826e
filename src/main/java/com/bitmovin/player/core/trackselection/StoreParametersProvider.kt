/*
 * Turns the store's track choices for one source into overrides for the track selector.
 * applyParameters looks up the source and its metadata store and clears any audio, video and text
 * overrides already present. It then applies the audio, video and subtitle choices to a single
 * builder and builds it.
 */
package com.bitmovin.player.core.trackselection

import androidx.media3.common.C
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.store.resolve
import com.bitmovin.player.core.videoquality.VideoQualityTracking

/**
 * The selections in the source's store (audio track and quality, video quality, subtitle track) as
 * overrides for a period of the source; "auto" and no choice leave the choice to the track selector.
 */
internal class StoreParametersProvider(
    private val store: PlayerStateStore,
    private val sourceProvider: SourceProvider,
) : TrackSelectionParametersProvider {
    override fun applyParameters(
        parameters: DefaultTrackSelector.Parameters,
        sourceId: String,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): DefaultTrackSelector.Parameters {
        // For an unknown source id the incoming parameters are returned unchanged, so their
        // existing overrides stay in place.
        val source = sourceProvider.getSourceById(sourceId) ?: return parameters
        val metadataSource = store.resolve<MetadataSource>(sourceId)
        // All three override types are cleared first so that each call rebuilds them from the
        // store alone. Otherwise a choice that the store no longer holds would remain in effect.
        val builder = parameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .clearOverridesOfType(C.TRACK_TYPE_VIDEO).clearOverridesOfType(C.TRACK_TYPE_TEXT)
        // With no preferred quality in the store, audio falls back to the auto quality. The track
        // that the period currently selects is passed alongside the preferred track.
        applyAudioSelection(
            builder, mappedTrackInfo, source.audioTrackIdStorage, metadataSource.preferredAudioTrack.value,
            metadataSource.preferredAudioQuality.value ?: AudioQualityComponent.autoQuality,
            getSelectedAudioTrack(mediaPeriodId, metadataSource),
        )
        // With no quality in the store, video uses the auto quality; a null subtitle track is
        // passed through as it is.
        applyVideoQuality(builder, mappedTrackInfo, metadataSource.videoQuality.value ?: VideoQualityTracking.autoQuality)
        applySubtitleSelection(builder, mappedTrackInfo, metadataSource.subtitleTrack.value)
        return builder.build()
    }
}
