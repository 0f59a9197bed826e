/*
 * Audio renderer that behaves like media3's MediaCodecAudioRenderer but also reports decoder
 * initialization fallbacks. getDecoderInfos caches the ordered candidate decoder list that the
 * superclass obtains. When a codec init fails, onCodecError looks up the next candidate in that
 * cache. If decoder fallback is enabled and such a candidate exists, it sends a
 * DecoderInitFallback event to the reporter for this renderer's track type.
 */
package com.bitmovin.player.core.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import androidx.media3.common.Format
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
    private val enableDecoderFallback: Boolean,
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
    // media3 1.8 has no fallback hook: the failed decoder comes with onCodecError, and the fallback is
    // the next of the decoders that getDecoderInfos gave (tried only with decoder fallback enabled).
    private var decoderInfos: List<MediaCodecInfo> = emptyList()

    /**
     * Overwritten on every call, so the cache holds the list from the most recent decoder lookup.
     */
    override fun getDecoderInfos(
        mediaCodecSelector: MediaCodecSelector,
        format: Format,
        requiresSecureDecoder: Boolean,
    ): List<MediaCodecInfo> =
        super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder).also { decoderInfos = it }

    override fun onCodecError(codecError: Exception) {
        super.onCodecError(codecError)
        // Only initialization failures carry the failed MediaCodecInfo; any other error ends here,
        // after the superclass has handled it.
        val failedCodecInfo = (codecError as? MediaCodecRenderer.DecoderInitializationException)?.codecInfo ?: return
        // Example: with candidates [A, B, C], B failing gives index 1, so C is the fallback; C
        // failing gives getOrNull(3), which is null, as does an empty cache. With fallback
        // disabled, takeIf yields null.
        val fallbackCodecInfo = decoderInfos.getOrNull(decoderInfos.indexOf(failedCodecInfo) + 1)
            .takeIf { enableDecoderFallback }
        onFallbackOnCodecErrorBitmovin(failedCodecInfo, codecError, fallbackCodecInfo)
    }

    fun onFallbackOnCodecErrorBitmovin(
        failedCodecInfo: MediaCodecInfo,
        failedException: MediaCodecRenderer.DecoderInitializationException,
        fallbackCodecInfo: MediaCodecInfo?,
    ) {
        "Fallback to another audio codec $fallbackCodecInfo. Init failed for $failedCodecInfo"
        failedException.message
        // A null fallback, from no remaining candidate or disabled fallback, means no event is
        // reported.
        if (fallbackCodecInfo == null) {
            return
        }
        reporter.report(trackType, RendererEvent.DecoderInitFallback(failedCodecInfo, failedException, fallbackCodecInfo))
    }
}
