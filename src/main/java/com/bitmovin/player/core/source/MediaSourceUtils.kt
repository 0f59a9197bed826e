package com.bitmovin.player.core.source

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.core.util2.DurationUtils
import com.bitmovin.player.core.util.MediaItemBuilder
import com.bitmovin.player.core.media.ConfiguredMediaSource
import com.bitmovin.player.core.media.ListeningMediaSource
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.source3.SourceOptionsTimeline
import com.bitmovin.player.core.source2.PlaybackSource

/**
 * Merges this source with [sources], or returns it unchanged when [sources] is empty.
 */
internal fun MediaSource.mergeWithSources(sources: List<MediaSource>): MediaSource =
    mergeMediaSources(sources)

/**
 * Converts the [PlaybackSource] to an ExoPlayer [MediaItem].
 *
 * @param playerConfig the [PlayerConfig] used to further customize the built [MediaItem]
 */
internal fun PlaybackSource.toMediaItem(playerConfig: PlayerConfig): MediaItem = buildMediaItem(playerConfig)

private fun PlaybackSource.buildMediaItem(playerConfig: PlayerConfig) =
    MediaItemBuilder.build(this, DurationUtils.getOfflineStreamKeys(config), playerConfig)

private fun MediaSource.mergeMediaSources(sources: List<MediaSource>): MediaSource {
    if (sources.isEmpty()) return this
    return MergingMediaSource(this, *sources.toTypedArray())
}

/**
 * Wraps this source in a [ConfiguredMediaSource] that reports to [sourceListener].
 */
internal fun MediaSource.wrapWithTimeline(sourceListener: MediaSourceListener, sourceOptions: SourceOptions): ConfiguredMediaSource =
    createTimelineMediaSource(sourceListener, sourceOptions)

/**
 * Creates a ConfiguredMediaSource from the given MediaSource that wraps it in a ListeningMediaSource
 * and maps its timelines to SourceTimelines built with [sourceOptions].
 */
private fun MediaSource.createTimelineMediaSource(sourceListener: MediaSourceListener, sourceOptions: SourceOptions): ConfiguredMediaSource {
    val mediaSource = this

    return ConfiguredMediaSource(
        mediaSource,
        ListeningMediaSource(mediaSource, sourceListener, false),
        sourceListener,
        { timeline -> SourceOptionsTimeline(timeline, sourceOptions) }
    )
}
