package com.bitmovin.player.core.trackselection

import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector

/**
 * Adapts the track selection parameters for a period of the source with the given id.
 */
internal interface TrackSelectionParametersProvider {
    fun applyParameters(
        parameters: DefaultTrackSelector.Parameters,
        sourceId: String,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): DefaultTrackSelector.Parameters
}
