/*
 * Event types that renderers pass to RendererReporter.report along with their track type.
 */
package com.bitmovin.player.core.renderer

import androidx.media3.common.Metadata
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.source.MediaSource

internal sealed interface RendererEvent {
    data object FrameRendered : RendererEvent

    /**
     * Carries the decoder that failed to initialize with its exception, plus the next candidate
     * from the renderer's list.
     */
    data class DecoderInitFallback(
        val failedMediaCodecInfo: MediaCodecInfo,
        val failedException: MediaCodecRenderer.DecoderInitializationException,
        val fallbackMediaCodecInfo: MediaCodecInfo,
    ) : RendererEvent

    /**
     * Ties decoded metadata to the media period and renderer index it came from.
     */
    data class MetadataDecoded(
        val metadata: Metadata,
        val mediaPeriodId: MediaSource.MediaPeriodId,
        val rendererIndex: Int,
    ) : RendererEvent
}
