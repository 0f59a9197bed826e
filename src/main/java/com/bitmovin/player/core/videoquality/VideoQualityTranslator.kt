/*
 * Builds a player VideoQuality from a media3 Format. The id falls back to the bitrate as text when
 * the format has none. The label gives the size and whole kbps: a 1280x720 format at 2,500,000 bps
 * reads "1280x720, 2500kbps".
 */
package com.bitmovin.player.core.videoquality

import androidx.media3.common.Format
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig

/**
 * The video quality of a media3 format of a source.
 */
internal object VideoQualityTranslator {
    @Suppress("UNUSED_PARAMETER")
    fun fromFormat(format: Format, sourceConfig: SourceConfig): VideoQuality = VideoQuality(
        format.id ?: format.bitrate.toString(), "${format.width}x${format.height}, ${format.bitrate / 1000}kbps",
        format.bitrate, format.averageBitrate, format.peakBitrate, format.codecs, format.frameRate, format.width, format.height,
    )
}
