package com.bitmovin.player.api.source

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.Util
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.media.LabelingConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.vr.VrConfig

/**
 * Configuration of a source: its [url] and [type] plus optional metadata, tracks, DRM and VR settings.
 */
open class SourceConfig(
    val url: String,
    val type: SourceType,
    val title: String? = null,
    val description: String? = null,
    val posterSource: String? = null,
    val isPosterPersistent: Boolean = false,
    val subtitleTracks: List<SubtitleTrack> = emptyList(),
    val thumbnailTrack: ThumbnailTrack? = null,
    val drmConfig: DrmConfig? = null,
    val labelingConfig: LabelingConfig = LabelingConfig(),
    val vrConfig: VrConfig = VrConfig(),
    val videoCodecPriority: List<String> = emptyList(),
    val audioCodecPriority: List<String> = emptyList(),
    val options: SourceOptions = SourceOptions(),
    val metadata: Map<String, String>? = null,
    val liveConfig: SourceLiveConfig = SourceLiveConfig(),
) {
    companion object {
        /**
         * Creates a config whose type follows from the url.
         * Throws IllegalArgumentException when the url names no DASH, HLS or Smooth manifest.
         */
        @JvmStatic
        fun fromUrl(url: String): SourceConfig {
            val type = when (Util.inferContentType(Uri.parse(url))) {
                C.CONTENT_TYPE_DASH -> SourceType.Dash
                C.CONTENT_TYPE_HLS -> SourceType.Hls
                C.CONTENT_TYPE_SS -> SourceType.Smooth
                else -> throw IllegalArgumentException("Could not infer the source type of $url")
            }
            return SourceConfig(url, type)
        }
    }
}
