/*
 * Translates the track selections that media3 makes for one period of a source into the source's
 * selected audio: the audio track of the selected group and the quality of the selected format.
 */
package com.bitmovin.player.core.factories

import androidx.media3.common.C
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.track.TrackIdMapper

internal class ScopeRegistry(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val audioTrackIdStorage: TrackIdMapper,
) {
    fun applyTrackSelections(trackSelections: Array<out ExoTrackSelection?>, periodId: PeriodId) {
        val audioSelection = trackSelections.filterNotNull().firstOrNull { it.trackGroup.type == C.TRACK_TYPE_AUDIO } ?: return
        val tracks = store.metadataSource.trackMap.value[periodId] ?: return
        val trackId = audioTrackIdStorage.getTrackId(audioSelection.trackGroup)
        val track = tracks.keys.firstOrNull { it.id == trackId } ?: return
        val quality = tracks[track]?.firstOrNull { it.id == audioSelection.selectedFormat.id }
        val preferredQuality = store.metadataSource.preferredAudioQuality.value
        store.dispatch(
            SourceAction.UpdateSelectedAudio(
                sourceId,
                periodId,
                track,
                quality,
                isQualityAutoSelected = preferredQuality == null || preferredQuality == AudioQualityComponent.autoQuality,
            ),
        )
    }
}
