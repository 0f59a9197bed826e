package com.bitmovin.player.core.analytics

import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.core.exo.getPeriodForUid

internal class ReadingPeriodAnalyticsCollector(
    private val readingPeriodTracker: ReadingPeriodTracker,
) : DefaultAnalyticsCollector(Clock.DEFAULT),
    ReadingPeriodTracker {

    private var player: Player? = null

    // The base class keeps its own period queue private: the timeline of a period is the player's
    // current one while it still holds that period.
    private val mediaPeriodQueueTracker = object {
        fun getMediaPeriodIdTimeline(mediaPeriodId: MediaSource.MediaPeriodId): Timeline? =
            player?.currentTimeline?.takeIf { it.getIndexOfPeriod(mediaPeriodId.periodUid) != C.INDEX_UNSET }
    }

    override fun setPlayer(player: Player, looper: Looper) {
        super.setPlayer(player, looper)
        this.player = player
    }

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
