/*
 * Builds the player's renderer list by extending media3's DefaultRenderersFactory. Audio and video
 * get the fallback-aware subclasses, and metadata gets a plain MetadataRenderer. The constructor
 * values (event emitter, reporter, surface-workaround device list, the two decoder fallback flags
 * and the forced reuse reasons) are kept as fields and handed to each renderer when the superclass
 * calls the build methods. The two fallback flags given here replace the enableDecoderFallback
 * argument that the superclass passes in, so fallback is set per track type only by this factory's
 * caller.
 */
package com.bitmovin.player.core.renderer

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.core.events.EventEmitter2
import androidx.media3.exoplayer.metadata.MetadataRenderer
import java.util.ArrayList

internal class CustomRenderersFactory(
    context: Context,
    private val eventEmitter: EventEmitter2,
    private val reporter: RendererReporter,
    private val devicesWithSurfaceWorkaround: List<DeviceDescription>,
    private val enableVideoDecoderFallback: Boolean,
    private val enableAudioDecoderFallback: Boolean,
    private val forceReuseReasons: Set<ForceReuseVideoCodecReason>,
) : DefaultRenderersFactory(context) {

    /**
     * Adds a single renderer that uses the standard decoder factory; the final false keeps
     * metadata output at its presentation time instead of early.
     */
    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>,
    ) {
        // media3's MetadataRenderer is final and tells no media period, so decoded metadata is not
        // reported here (RendererEvent.MetadataDecoded).
        val metadataRenderer = MetadataRenderer(output, outputLooper, MetadataDecoderFactory.DEFAULT, false)
        out.add(metadataRenderer)
    }

    /**
     * Returns a FallbackAudioRenderer that shares this factory's reporter; buildAudioRenderers
     * supplies the constructor's audio fallback flag as enableDecoderFallback.
     */
    fun createMediaCodecAudioRenderer(
        context: Context,
        codecAdapterFactory: MediaCodecAdapter.Factory,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        handler: Handler?,
        listener: AudioRendererEventListener?,
        audioSink: AudioSink,
    ): MediaCodecAudioRenderer {
        return FallbackAudioRenderer(context, codecAdapterFactory, mediaCodecSelector, enableDecoderFallback,
            handler, listener, audioSink, reporter)
    }

    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>,
    ) {
        // Only this one renderer is added and extensionRendererMode is not consulted, so no
        // extension audio decoders are built here; the superclass's codec adapter factory is used,
        // and enableAudioDecoderFallback replaces the passed flag.
        out.add(
            createMediaCodecAudioRenderer(context, codecAdapterFactory, mediaCodecSelector, enableAudioDecoderFallback,
                eventHandler, eventListener, audioSink),
        )
    }

    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>,
    ) {
        // Same pattern as audio: one FallbackVideoRenderer, the superclass's codec adapter
        // factory, enableVideoDecoderFallback in place of the passed flag, and the superclass
        // constant for how many dropped frames trigger a notification.
        out.add(
            createMediaCodecVideoRenderer(context, codecAdapterFactory, mediaCodecSelector, allowedVideoJoiningTimeMs,
                enableVideoDecoderFallback, eventHandler, eventListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY),
        )
    }

    /**
     * Passes the fields needed for reuse checks, surface workaround matching and reporting first,
     * then the usual media3 video renderer arguments in superclass order.
     */
    fun createMediaCodecVideoRenderer(
        context: Context,
        codecAdapterFactory: MediaCodecAdapter.Factory,
        mediaCodecSelector: MediaCodecSelector,
        allowedJoiningTimeMs: Long,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        maxDroppedFramesToNotify: Int,
    ): FallbackVideoRenderer = FallbackVideoRenderer(
        eventEmitter,
        devicesWithSurfaceWorkaround,
        reporter,
        forceReuseReasons,
        context,
        codecAdapterFactory,
        mediaCodecSelector,
        allowedJoiningTimeMs,
        enableDecoderFallback,
        eventHandler,
        eventListener,
        maxDroppedFramesToNotify,
    )
}
