// Stand-in for the reading-period hook of the player maker's media3 fork (not in androidx.media3):
// remembers, per renderer index, the media period that renderer reads from.
package androidx.media3.exoplayer.analytics

import androidx.media3.exoplayer.source.MediaSource

interface ReadingPeriodTracker {
    fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId?

    fun updateReadingPeriodIdForRenderer(rendererIndex: Int, readingPeriodId: MediaSource.MediaPeriodId?)
}
