/*
 * Routes renderer events to three outlets. Decoder init fallbacks become player warnings, decoded
 * metadata goes to one registered listener together with its window index, and rendered frames
 * trigger one registered callback. Warnings and metadata are launched on the class's own coroutine
 * scope, while the frame callback runs synchronously. Listener and callback each hold one slot,
 * replaced on every registration, and dispose cancels the scope and clears both.
 */
package com.bitmovin.player.core.exo

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.decoder.DecoderFallbackListener
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector
import com.bitmovin.player.core.renderer.RendererEvent
import com.bitmovin.player.core.storage.PlayerDeficiencyService
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class RendererReportProcessor(
    scopeProvider: ScopeProvider,
    private val analyticsCollector: ReadingPeriodAnalyticsCollector,
    private val playerDeficiencyService: PlayerDeficiencyService,
) : PlayerEvents {
    /**
     * Single slot: addEventHandler overwrites it rather than appending, and passing null clears
     * it.
     */
    private var reportListener: DecoderFallbackListener? = null
    private var fallbackCallback: (() -> Unit)? = null
    private val scope = scopeProvider.createMainScope("RendererReportProcessor")

    override fun dispose() {
        // Cancelling stops queued warning and metadata launches, and later launches on the
        // cancelled scope do not run their bodies.
        scope.cancel()
        reportListener = null
        fallbackCallback = null
    }

    override fun report(rendererIndex: Int, report: RendererEvent) {
        when (report) {
            is RendererEvent.DecoderInitFallback -> {
                launchDecoderFallbackWarning(rendererIndex, report)
            }
            is RendererEvent.MetadataDecoded -> {
                reportDecoderInitialization(report)
            }
            RendererEvent.FrameRendered -> {
                // Runs inline on the reporting thread, not through the scope.
                fallbackCallback?.invoke()
            }
        }
    }

    private fun launchDecoderFallbackWarning(rendererIndex: Int, report: RendererEvent.DecoderInitFallback) {
        // Renderer indices without a track-type name produce no warning.
        val mediaSampleType = TrackTypeNames.getTrackTypeName(rendererIndex) ?: return
        scope.launch {
            playerDeficiencyService.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.DecoderInitializationFallback,
                    "Decoder init of $mediaSampleType decoder ${report.failedMediaCodecInfo.name} failed with " +
                        "${report.failedException.message}.\nTry fallback to ${report.fallbackMediaCodecInfo.name}",
                ),
            )
        }
    }

    private fun reportDecoderInitialization(report: RendererEvent.MetadataDecoded) {
        // The window index is looked up before launching, so it reflects the state at report time,
        // while the listener is read only when the coroutine runs.
        val windowIndex = analyticsCollector.getWindowIndex(report.mediaPeriodId)
        scope.launch {
            reportListener?.onMetadataDecoded(
                metadata = report.metadata,
                windowIndex = windowIndex,
                mediaPeriodId = report.mediaPeriodId,
            )
        }
    }

    fun getReportListener(): DecoderFallbackListener? = reportListener

    override fun addEventHandler(listener: DecoderFallbackListener?) {
        reportListener = listener
    }

    override fun addCallback(callback: (() -> Unit)?) {
        fallbackCallback = callback
    }

    fun getFallbackCallback(): (() -> Unit)? = fallbackCallback
}
