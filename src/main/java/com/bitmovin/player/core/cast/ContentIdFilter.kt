/*
 * Builds the Google Cast MediaInfo for a source and checks whether a content id belongs to that
 * source. The media type can be customized through the onConfigureMediaInfo hook of the remote
 * control config.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.GoogleCastMediaInfoConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.util2.MimeTypeResolver
import com.google.android.gms.cast.MediaInfo

/**
 * Builds the Google Cast [MediaInfo] for a [SourceConfig].
 */
internal class ContentIdFilter(
    private val sourceConfig: SourceConfig,
    private val remoteControlConfig: RemoteControlConfig,
) {
    fun createMediaInfo(): MediaInfo {
        // Falls back to a default config when no hook is set or the hook returns null.
        val googleCastMediaInfoConfig = remoteControlConfig.onConfigureMediaInfo?.onConfigure(sourceConfig)
            ?: GoogleCastMediaInfoConfig()
        val metadata = CafMediaMapper.buildMediaMetadata(sourceConfig, googleCastMediaInfoConfig.mediaType)
        val builder =
            MediaInfo.Builder(CafMediaMapper.getContentUrl(sourceConfig)).apply {
                setContentUrl(sourceConfig.url)
                setStreamType(MediaInfo.STREAM_TYPE_NONE)
                setContentType(MimeTypeResolver.resolveMimeType(sourceConfig))
                setMetadata(metadata)
                // Custom data is set only when the conversion to JSON yields an object.
                CafMediaMapper.customDataToJsonObject(CafMediaMapper.buildCustomData(sourceConfig, remoteControlConfig))?.let { customData ->
                    setCustomData(customData)
                }
                setMediaTracks(MediaTrackMapper.toMediaTracks(sourceConfig.subtitleTracks))
            }

        return builder.build()
    }

    fun hasContentId(contentId: String?) = CafMediaMapper.getContentUrl(sourceConfig) == contentId
}
