/*
 * Maps an ExoPlayer media period to the first known period id, regular or additional, that matches
 * its period uid.
 */
package com.bitmovin.player.core.factories

import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.store.MetadataSource

internal object TrackLookup {

    fun findTrackForPeriod(
        state: MetadataSource,
        periodId: MediaSource.MediaPeriodId,
    ) = matchTrackForPeriod(state, periodId)

    private fun matchTrackForPeriod(state: MetadataSource, periodId: MediaSource.MediaPeriodId): PeriodId? {
        // The periods whose tracks the store holds are searched; the result is null if nothing
        // matches, and the uid conversion runs again for each candidate.
        return (
            state.periodVideoQualities.value.keys + state.trackMap.value.keys + state.periodSubtitleTracks.value.keys
            ).find {
            PeriodIdMatcher.matches(it, PeriodProvider.MediaPeriodId(periodId.periodUid))
        }
    }
}
