package com.bitmovin.player.core.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

internal class FallbackAudioRenderer(
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    enableDecoderFallback: Boolean,
    handler: Handler?,
    listener: AudioRendererEventListener?,
    audioSink: AudioSink,
    private val reporter: RendererReporter,
) : MediaCodecAudioRenderer(
    context,
    codecAdapterFactory,
    mediaCodecSelector,
    enableDecoderFallback,
    handler,
    listener,
    audioSink,
) {
    @SuppressLint("MissingSuperCall")
    public override fun onFallbackOnCodecErrorBitmovin(
        failedCodecInfo: MediaCodecInfo,
        failedException: MediaCodecRenderer.DecoderInitializationException,
        fallbackCodecInfo: MediaCodecInfo?,
    ) {
        "Fallback to another audio codec $fallbackCodecInfo. Init failed for $failedCodecInfo"
        failedException.message
        if (fallbackCodecInfo == null) {
            return
        }
        reporter.report(trackType, RendererEvent.DecoderInitFallback(failedCodecInfo, failedException, fallbackCodecInfo))
    }
}
