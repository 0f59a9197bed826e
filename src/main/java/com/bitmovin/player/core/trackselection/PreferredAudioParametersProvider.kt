package com.bitmovin.player.core.trackselection

import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.store.resolve

/**
 * Prefers the language of the audio track preferred for the source in the store.
 */
internal class PreferredAudioParametersProvider(
    private val store: PlayerStateStore,
    private val sourceProvider: SourceProvider,
) : TrackSelectionParametersProvider {
    override fun applyParameters(
        parameters: DefaultTrackSelector.Parameters,
        sourceId: String,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): DefaultTrackSelector.Parameters {
        if (sourceProvider.getSourceById(sourceId) == null) return parameters
        val track = store.resolve<MetadataSource>(sourceId).preferredAudioTrack.value ?: return parameters
        return parameters.buildUpon().setPreferredAudioLanguage(track.language).build()
    }
}
