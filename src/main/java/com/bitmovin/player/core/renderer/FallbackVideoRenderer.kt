/*
 * Video renderer extending media3's MediaCodecVideoRenderer. Codec reuse decisions pass through
 * CodecReuseChecker, and refusals are emitted as info events. Configured devices can force the
 * set-output-surface workaround. Decoder init fallbacks and rendered frames go to the
 * RendererReporter, and codec creation can be switched off from outside. The fallback lookup
 * mirrors the audio renderer, while codecInitAllowed is written by setCodecInitAllowed and read by
 * shouldInitCodec, which the superclass consults before creating a codec.
 */
package com.bitmovin.player.core.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.events.EventEmitter2

internal class FallbackVideoRenderer(
    private val eventEmitter: EventEmitter2,
    private val devicesWithSurfaceWorkaround: List<DeviceDescription>,
    private val rendererReporter: RendererReporter,
    private val forceReuseReasons: Set<ForceReuseVideoCodecReason>,
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    allowedJoiningTimeMs: Long,
    private val enableDecoderFallback: Boolean,
    eventHandler: Handler,
    eventListener: VideoRendererEventListener,
    maxDroppedFramesToNotify: Int,
) : MediaCodecVideoRenderer(
    context,
    codecAdapterFactory,
    mediaCodecSelector,
    allowedJoiningTimeMs,
    enableDecoderFallback,
    eventHandler,
    eventListener,
    maxDroppedFramesToNotify,
) {
    /**
     * Starts true, so codecs are initialized normally until setCodecInitAllowed(false) is called.
     */
    private var codecInitAllowed: Boolean = true

    override fun canReuseCodec(
        codecInfo: MediaCodecInfo,
        oldFormat: Format,
        newFormat: Format,
    ): DecoderReuseEvaluation {
        // The superclass's evaluation goes to CodecReuseChecker together with the codec name,
        // forced reuse reasons and emitter, and the evaluation it returns is the one the renderer
        // acts on.
        val reuseEvaluation = super.canReuseCodec(codecInfo, oldFormat, newFormat)
        return CodecReuseChecker
            .check(reuseEvaluation, codecInfo.name, forceReuseReasons, eventEmitter)
            .also {
                // Tested on the evaluation returned by CodecReuseChecker, so only that final
                // result decides whether the info event is emitted.
                if (it.result == DecoderReuseEvaluation.REUSE_RESULT_NO) {
                    eventEmitter.emit(
                        PlayerEvent.Info("Unable to reuse codec $codecInfo for reasons: ${it.discardReasons}"),
                    )
                }
            }
    }

    public override fun codecNeedsSetOutputSurfaceWorkaround(name: String): Boolean {
        // Devices the superclass already flags keep the workaround; the configured list can only
        // add devices.
        if (super.codecNeedsSetOutputSurfaceWorkaround(name)) return true
        // Compares the current model name or device name to each entry by exact string equality;
        // for example, an entry ModelName("X") turns the workaround on whenever
        // EnvironmentUtil.modelName is "X", and an empty list yields false.
        return when {
            devicesWithSurfaceWorkaround.isEmpty() -> false
            else -> devicesWithSurfaceWorkaround.any { device ->
                when (device) {
                    is DeviceDescription.ModelName -> EnvironmentUtil.modelName == device.name
                    is DeviceDescription.DeviceName -> EnvironmentUtil.deviceName == device.name
                }
            }
        }
    }

    // media3 1.8 has no fallback hook: the failed decoder comes with onCodecError, and the fallback is
    // the next of the decoders that getDecoderInfos gave (tried only with decoder fallback enabled).
    private var decoderInfos: List<MediaCodecInfo> = emptyList()

    override fun getDecoderInfos(
        mediaCodecSelector: MediaCodecSelector,
        format: Format,
        requiresSecureDecoder: Boolean,
    ): List<MediaCodecInfo> =
        super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder).also { decoderInfos = it }

    override fun onCodecError(codecError: Exception) {
        super.onCodecError(codecError)
        // Same lookup as in the audio renderer: with candidates [A, B], A failing reports B; B
        // failing, or fallback disabled, leaves fallbackCodecInfo null and nothing is reported.
        val failedCodecInfo = (codecError as? MediaCodecRenderer.DecoderInitializationException)?.codecInfo ?: return
        val fallbackCodecInfo = decoderInfos.getOrNull(decoderInfos.indexOf(failedCodecInfo) + 1)
            .takeIf { enableDecoderFallback }
        onFallbackOnCodecErrorBitmovin(failedCodecInfo, codecError, fallbackCodecInfo)
    }

    fun onFallbackOnCodecErrorBitmovin(
        failedCodecInfo: MediaCodecInfo,
        failedException: MediaCodecRenderer.DecoderInitializationException,
        fallbackCodecInfo: MediaCodecInfo?,
    ) {
        "Fallback to another video codec $fallbackCodecInfo. Init failed for $failedCodecInfo"
        failedException.message
        if (fallbackCodecInfo == null) {
            return
        }
        rendererReporter.report(trackType, RendererEvent.DecoderInitFallback(failedCodecInfo, failedException, fallbackCodecInfo))
    }

    public override fun renderOutputBuffer(codec: MediaCodecAdapter, index: Int, presentationTimeUs: Long) {
        // Reported after the superclass has rendered the buffer, once per frame; both render paths
        // report, so frames are counted whichever one the superclass uses.
        super.renderOutputBuffer(codec, index, presentationTimeUs)
        rendererReporter.report(trackType, RendererEvent.FrameRendered)
    }

    public override fun renderOutputBufferV21(codec: MediaCodecAdapter, index: Int, presentationTimeUs: Long, releaseTimeNs: Long) {
        super.renderOutputBufferV21(codec, index, presentationTimeUs, releaseTimeNs)
        rendererReporter.report(trackType, RendererEvent.FrameRendered)
    }

    // Prevents the renderer from initializing a codec while `setCodecInitAllowed` has disallowed it.
    override fun shouldInitCodec(codecInfo: MediaCodecInfo): Boolean = codecInitAllowed && super.shouldInitCodec(codecInfo)

    /**
     * Sets whether the renderer is allowed to initialize MediaCodec instances.
     * Disallowing it releases the current codec.
     *
     * @param allowed Whether the renderer is allowed to initialize MediaCodec instances.
     */
    fun setCodecInitAllowed(allowed: Boolean) {
        // Repeating the current value does nothing, so disallowing twice does not release the
        // codec again.
        if (allowed == codecInitAllowed) {
            return
        }
        codecInitAllowed = allowed
        if (!allowed) {
            // After the release no codec exists, and shouldInitCodec now returns false, so none is
            // created; the capabilities listener is then notified. Re-allowing only flips the
            // flag, so a codec is created on the superclass's next attempt.
            releaseCodec()
            onRendererCapabilitiesChanged()
        }
    }
}
