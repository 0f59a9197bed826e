package com.bitmovin.player.core.util2

import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType

internal object MimeTypeResolver {
    fun resolveMimeType(sourceConfig: SourceConfig): String = when (sourceConfig.type) {
        SourceType.Dash -> ManifestType.Dash.mimeType
        SourceType.Hls -> ManifestType.Hls.mimeType
        SourceType.Smooth -> ManifestType.SmoothStreaming.mimeType
        SourceType.Progressive -> "video/mp4"
    }
}
