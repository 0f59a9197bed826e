/*
 * Forwards ExoPlayer track changes for a single source. Each onTracksChanged event is kept only if
 * it has a media period that the timeline maps to this sourceId. The matching track found in the
 * store's current state is then passed with the new Tracks to the translator. The listener is
 * registered at construction and removed by dispose.
 */
package com.bitmovin.player.core.factories

import androidx.media3.common.Tracks
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getSourceIdForPeriod
import com.bitmovin.player.core.store.EventDispatcher

internal class TrackChangeListener(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val mediaTrackTranslator: EventBus,
    private val exoPlayer: ExoPlayerAdapter,
) : Disposable {

    private val analyticsListener = object : AnalyticsListener {
        override fun onTracksChanged(
            eventTime: AnalyticsListener.EventTime,
            tracks: Tracks,
        ) {
            // Events without a media period have nothing to match against and are skipped.
            val periodId = eventTime.mediaPeriodId ?: return

            // Events for periods of other sources are ignored, so several listeners can share one
            // player.
            if (sourceId != eventTime.timeline.getSourceIdForPeriod(periodId)) {
                return
            }

            // If no period in the store matches, nothing is translated.
            val track = TrackLookup.findTrackForPeriod(store.metadataSource, periodId) ?: return
            mediaTrackTranslator.updateTracks(track, tracks)
        }
    }

    init {
        exoPlayer.addAnalyticsListener(analyticsListener)
    }

    override fun dispose() {
        exoPlayer.removeAnalyticsListener(analyticsListener)
    }
}
