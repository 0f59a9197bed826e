/*
 * Wraps a media source for one player source, reporting its lifecycle to a listener and wrapping
 * each created period in a ListeningMediaPeriod. Placeholder instances skip both the reporting and
 * the period wrapping.
 */
package com.bitmovin.player.core.media

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource
import androidx.media3.exoplayer.upstream.Allocator

/**
 * Passes a media source through and tells [listener] when it is created, changes its timeline, has
 * a period prepared or is released. With [isPlaceholder] set, the listener hears nothing.
 */
internal class ListeningMediaSource(
    mediaSource: MediaSource,
    private val listener: MediaSourceListener,
    private val isPlaceholder: Boolean,
) : WrappingMediaSource(mediaSource) {

    override fun prepareSourceInternal() {
        // The listener hears of the source before the wrapped source starts preparing.
        if (!isPlaceholder) listener.onSourceCreated(this)
        super.prepareSourceInternal()
    }

    override fun onChildSourceInfoRefreshed(newTimeline: Timeline) {
        if (!isPlaceholder) listener.onSourceTimelineChanged(this, newTimeline)
        super.onChildSourceInfoRefreshed(newTimeline)
    }

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        val period = super.createPeriod(id, allocator, startPositionUs)
        return if (isPlaceholder) period else ListeningMediaPeriod(period, id.periodUid, listener)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        // Unwraps a ListeningMediaPeriod, so the wrapped source releases the period it actually
        // created.
        super.releasePeriod((mediaPeriod as? ListeningMediaPeriod)?.mediaPeriod ?: mediaPeriod)
    }

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()
        // Reported only after the wrapped source has released itself.
        if (!isPlaceholder) listener.onSourceReleased(this)
    }
}
