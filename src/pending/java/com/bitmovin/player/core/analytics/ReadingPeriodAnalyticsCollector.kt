package com.bitmovin.player.core.analytics

import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.core.exo.getPeriodForUid

internal class ReadingPeriodAnalyticsCollector(
    private val readingPeriodTracker: ReadingPeriodTracker,
) : DefaultAnalyticsCollector(Clock.DEFAULT),
    ReadingPeriodTracker {

    /**
     * For the period [mediaPeriodId], returns the window index of the playlist window the period
     * belongs to, if it is known.
     */
    fun getWindowIndex(mediaPeriodId: MediaSource.MediaPeriodId): Int? {
        return mediaPeriodQueueTracker
            .getMediaPeriodIdTimeline(mediaPeriodId)
            ?.let { it.getPeriodForUid(mediaPeriodId.periodUid)?.windowIndex }
    }

    override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? =
        readingPeriodTracker.getReadingPeriodIdForRenderer(rendererIndex)

    override fun updateReadingPeriodIdForRenderer(
        rendererIndex: Int,
        readingPeriodId: MediaSource.MediaPeriodId?,
    ) = readingPeriodTracker.updateReadingPeriodIdForRenderer(rendererIndex, readingPeriodId)
}
