package com.bitmovin.player.core.util

import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.StreamKey
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.source2.PlaybackSource

/**
 * Builds the media item of a player source: its URL, the source id as tag (read back through
 * exo.getSourceId), the MIME type of its type, the stream keys that restrict it to offline content
 * and the target live offset of its latency config.
 */
internal object MediaItemBuilder {
    fun build(source: PlaybackSource, streamKeys: List<StreamKey>?, playerConfig: PlayerConfig): MediaItem {
        val config = source.config
        val builder = MediaItem.Builder()
            .setUri(config.url)
            .setTag(source.id)
            .setMimeType(
                when (config.type) {
                    SourceType.Dash -> MimeTypes.APPLICATION_MPD
                    SourceType.Hls -> MimeTypes.APPLICATION_M3U8
                    SourceType.Smooth -> MimeTypes.APPLICATION_SS
                    SourceType.Progressive -> null
                },
            )
            .setStreamKeys(streamKeys.orEmpty())
        val targetLatency = source.liveConfig?.targetLatency
        val liveEdgeOffset = playerConfig.liveConfig.liveEdgeOffset
        val targetOffset = targetLatency ?: liveEdgeOffset.takeIf { it >= 0 }
        if (targetOffset != null) {
            builder.setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(TimeUtils.toMillis(targetOffset)).build(),
            )
        }
        return builder.build()
    }
}
