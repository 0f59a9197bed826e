package com.bitmovin.player.core.media

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource

/**
 * The media source of a player source: plays [listeningSource] (which wraps [mediaSource]) and
 * shows its timelines through [timelineFactory], which applies the source options.
 */
internal class ConfiguredMediaSource(
    val mediaSource: MediaSource,
    listeningSource: ListeningMediaSource,
    val listener: MediaSourceListener,
    private val timelineFactory: (Timeline) -> Timeline,
) : WrappingMediaSource(listeningSource) {

    override fun onChildSourceInfoRefreshed(newTimeline: Timeline) {
        refreshSourceInfo(timelineFactory(newTimeline))
    }
}
