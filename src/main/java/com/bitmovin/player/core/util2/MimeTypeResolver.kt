/*
 * Maps a source config's type to the MIME type that media3 expects, and builds a media3 MediaItem
 * from the config's URL, that MIME type and the optional stream keys. createMediaItem always calls
 * resolveMimeType, so the two always agree on the type.
 */
package com.bitmovin.player.core.util2

import androidx.media3.common.MediaItem
import androidx.media3.common.StreamKey
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType

internal object MimeTypeResolver {
    /**
     * The when has no else branch, so it must name every SourceType; a new type won't compile
     * until it gets a branch here.
     */
    fun resolveMimeType(sourceConfig: SourceConfig): String = when (sourceConfig.type) {
        SourceType.Dash -> ManifestType.Dash.mimeType
        SourceType.Hls -> ManifestType.Hls.mimeType
        SourceType.Smooth -> ManifestType.SmoothStreaming.mimeType
        // Progressive sources are always tagged as MP4, whatever container the URL holds.
        SourceType.Progressive -> "video/mp4"
    }

    /**
     * The media item of [sourceConfig], limited to [streamKeys] when given.
     */
    fun createMediaItem(sourceConfig: SourceConfig, streamKeys: List<StreamKey>?, @Suppress("UNUSED_PARAMETER") playerConfig: PlayerConfig): MediaItem =
        MediaItem.Builder()
            .setUri(sourceConfig.url)
            .setMimeType(resolveMimeType(sourceConfig))
            .setStreamKeys(streamKeys ?: emptyList())
            .build()
}
