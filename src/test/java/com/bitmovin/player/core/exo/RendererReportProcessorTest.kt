/*
 * Tests how RendererReportProcessor turns renderer events into warnings and callbacks. A
 * decoder-init fallback on the video track becomes one DecoderInitializationFallback warning
 * through the deficiency service, while the same report on the text track produces none. Rendered
 * frames reach registered callbacks once the main looper is idled, and nothing reaches them after
 * dispose.
 */
package com.bitmovin.player.core.exo

import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector
import com.bitmovin.player.core.renderer.RendererEvent
import com.bitmovin.player.core.storage.PlayerDeficiencyService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RendererReportProcessorTest {
    private val warnings = mutableListOf<PlayerEvent.Warning>()
    /**
     * Records emitted warnings and discards reported errors.
     */
    private val deficiencyService = object : PlayerDeficiencyService {
        override fun report(errorCode: PlayerErrorCode, error: Any?, message: String) = Unit
        override fun emit(event: PlayerEvent.Warning) {
            warnings += event
        }
    }
    /**
     * Reports no reading period for any renderer, so the analytics collector sees none.
     */
    private val tracker = object : ReadingPeriodTracker {
        override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? = null
        override fun updateReadingPeriodIdForRenderer(rendererIndex: Int, readingPeriodId: MediaSource.MediaPeriodId?) = Unit
    }

    /**
     * An H.264 codec info under the given name, with all other fields fixed.
     */
    private fun codec(name: String) =
        MediaCodecInfo.newInstance(name, "video/avc", "video/avc", null, true, false, false, false, false)

    @Test
    fun `a decoder fallback becomes a warning naming the track type and both decoders, frames reach the callback`() {
        val processor = RendererReportProcessor(ScopeProvider.create(), ReadingPeriodAnalyticsCollector(tracker), deficiencyService)
        var frames = 0
        processor.addCallback { frames++ }
        // The initialization failure wrapped into the fallback event; its message is embedded in
        // the warning text.
        val failure = MediaCodecRenderer.DecoderInitializationException(Format.Builder().build(), Exception("boom"), false, 0)

        processor.report(C.TRACK_TYPE_VIDEO, RendererEvent.DecoderInitFallback(codec("hw.avc"), failure, codec("sw.avc")))
        // The same fallback on the text track, which the single-warning check below shows yields
        // no warning.
        processor.report(C.TRACK_TYPE_TEXT, RendererEvent.DecoderInitFallback(codec("hw.avc"), failure, codec("sw.avc")))
        processor.report(C.TRACK_TYPE_VIDEO, RendererEvent.FrameRendered)
        // Warnings and frame callbacks arrive only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(PlayerWarningCode.DecoderInitializationFallback), warnings.map { it.code })
        assertEquals(
            "Decoder init of video decoder hw.avc failed with ${failure.message}.\nTry fallback to sw.avc",
            warnings.single().message,
        )
        assertEquals(1, frames)
        processor.dispose()
        // After dispose, a frame report no longer reaches the callback.
        processor.report(C.TRACK_TYPE_VIDEO, RendererEvent.FrameRendered)
        assertEquals(1, frames)
    }
}
