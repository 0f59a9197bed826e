package com.bitmovin.player.core.media

import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.base.internal.Disposable

/**
 * Told what happens to a source's media source: its creation, timelines, prepared periods, track
 * selections and release, and the formats of its side-loaded subtitles.
 */
internal interface MediaSourceListener : Disposable {
    fun start()

    fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline)

    fun onSourceCreated(mediaSource: MediaSource)

    fun onSourceReleased(mediaSource: MediaSource)

    fun onMediaPeriodPrepared(initialPeriodUid: Any, mediaPeriod: MediaPeriod)

    fun onTrackSelectionsChanged(periodUid: Any, exoTrackSelections: Array<out ExoTrackSelection>)

    fun setSubtitleFormats(subtitleFormats: List<Format>)
}
