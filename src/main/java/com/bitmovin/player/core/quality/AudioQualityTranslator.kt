/*
 * Builds an audio quality from a media3 format, using the id, bitrate and codecs of the format.
 */
package com.bitmovin.player.core.quality

import androidx.media3.common.Format
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig

/**
 * The audio quality of a media3 format of a source.
 */
internal object AudioQualityTranslator {
    /**
     * sourceConfig is not read. A format with no id and bitrate 128000 gets id "128000" and label
     * "128kbps", and integer division makes a bitrate of -1 read "0kbps".
     */
    @Suppress("UNUSED_PARAMETER")
    fun fromFormat(format: Format, sourceConfig: SourceConfig): AudioQuality = AudioQuality(
        format.id ?: format.bitrate.toString(), "${format.bitrate / 1000}kbps", format.bitrate, format.averageBitrate,
        format.peakBitrate, format.codecs,
    )
}
