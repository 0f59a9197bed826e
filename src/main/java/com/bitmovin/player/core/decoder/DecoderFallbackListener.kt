package com.bitmovin.player.core.decoder

import androidx.media3.common.Metadata
import androidx.media3.exoplayer.source.MediaSource

/**
 * Told about metadata that a renderer decoded, with the playlist window of the period it belongs to.
 */
internal interface DecoderFallbackListener {
    fun onMetadataDecoded(metadata: Metadata, windowIndex: Int?, mediaPeriodId: MediaSource.MediaPeriodId)
}
