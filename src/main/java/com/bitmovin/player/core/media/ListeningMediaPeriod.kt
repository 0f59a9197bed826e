/*
 * Wraps a media period so the listener learns, keyed by the period uid, when the period finishes
 * preparing and which tracks were selected for it; every other call goes straight to the wrapped
 * period. The wrapper sits between the wrapped period and the caller's callback, so prepare must
 * run before any callback can be relayed.
 */
package com.bitmovin.player.core.media

import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection

/**
 * Forwards to [mediaPeriod] and tells the listener when the period is prepared and which tracks
 * are selected for it.
 */
internal class ListeningMediaPeriod(
    val mediaPeriod: MediaPeriod,
    private val periodUid: Any,
    private val listener: MediaSourceListener,
) : MediaPeriod, MediaPeriod.Callback {
    /**
     * The caller's callback, stored by prepare. Until prepare runs, the null-safe calls drop any
     * relayed callback.
     */
    private var callback: MediaPeriod.Callback? = null

    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
        this.callback = callback
        // Passes this wrapper, not the caller's callback, so preparation and loading requests come
        // back here first.
        mediaPeriod.prepare(this, positionUs)
    }

    override fun onPrepared(mediaPeriod: MediaPeriod) {
        listener.onMediaPeriodPrepared(periodUid, mediaPeriod)
        // The listener hears of the period before the caller does. The caller receives this
        // wrapper, so it keeps using the wrapper.
        callback?.onPrepared(this)
    }

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        callback?.onContinueLoadingRequested(this)
    }

    override fun selectTracks(
        selections: Array<out ExoTrackSelection?>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream?>,
        streamResetFlags: BooleanArray,
        positionUs: Long,
    ): Long {
        val result = mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs)
        // The listener is told only after the wrapped period has applied the selection. Null
        // entries are dropped, so [video, null, audio] arrives as two selections.
        listener.onTrackSelectionsChanged(periodUid, selections.filterNotNull().toTypedArray())
        return result
    }

    override fun maybeThrowPrepareError() = mediaPeriod.maybeThrowPrepareError()

    override fun getTrackGroups(): TrackGroupArray = mediaPeriod.trackGroups

    override fun getStreamKeys(trackSelections: List<ExoTrackSelection>): List<StreamKey> =
        mediaPeriod.getStreamKeys(trackSelections)

    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) = mediaPeriod.discardBuffer(positionUs, toKeyframe)

    override fun readDiscontinuity(): Long = mediaPeriod.readDiscontinuity()

    override fun seekToUs(positionUs: Long): Long = mediaPeriod.seekToUs(positionUs)

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long =
        mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters)

    override fun getBufferedPositionUs(): Long = mediaPeriod.bufferedPositionUs

    override fun getNextLoadPositionUs(): Long = mediaPeriod.nextLoadPositionUs

    override fun continueLoading(loadingInfo: LoadingInfo): Boolean = mediaPeriod.continueLoading(loadingInfo)

    override fun isLoading(): Boolean = mediaPeriod.isLoading

    override fun reevaluateBuffer(positionUs: Long) = mediaPeriod.reevaluateBuffer(positionUs)
}
