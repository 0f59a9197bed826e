/*
 * Remembers, for each renderer index, the media period that renderer is reading, for media3's
 * reading period tracking.
 */
package com.bitmovin.player.core.analytics

import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.source.MediaSource

internal class TrackerImpl : ReadingPeriodTracker {
    /**
     * A stored null and an absent key both read back as null.
     */
    private val readingPeriodIds = HashMap<Int, MediaSource.MediaPeriodId?>()

    override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? =
        readingPeriodIds[rendererIndex]

    /**
     * Overwrites any earlier entry for the index, and no entry is ever removed.
     */
    override fun updateReadingPeriodIdForRenderer(rendererIndex: Int, readingPeriodId: MediaSource.MediaPeriodId?) {
        readingPeriodIds[rendererIndex] = readingPeriodId
    }
}
