/*
 * Follows the formats that a source's media source downloads and records them in the source's
 * state as the video and audio download qualities. The quality is the one of the source's known
 * qualities with the format's id; a new video download quality is also reported as a
 * VideoDownloadQualityChanged event.
 */
package com.bitmovin.player.core.track

import androidx.media3.common.C
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction

internal class DownloadQualityTranslator(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
) : MediaSourceEventListener, Disposable {
    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData,
    ) {
        val formatId = mediaLoadData.trackFormat?.id ?: return
        val state = store.metadataSource
        when (mediaLoadData.trackType) {
            C.TRACK_TYPE_VIDEO -> {
                val quality = state.periodVideoQualities.value.values.flatten().firstOrNull { it.id == formatId }
                val oldQuality = state.videoDownloadQuality.value
                if (quality == null || quality == oldQuality) return
                store.dispatch(SourceAction.SetVideoDownloadQuality(sourceId, quality))
                eventEmitter.emit(SourceEvent.VideoDownloadQualityChanged(oldQuality, quality))
            }
            C.TRACK_TYPE_AUDIO -> {
                val quality = state.trackMap.value.values.flatMap { it.values.flatten() }.firstOrNull { it.id == formatId }
                if (quality == null || quality == state.audioDownloadQuality.value) return
                store.dispatch(SourceAction.SetAudioDownloadQuality(sourceId, quality))
            }
        }
    }

    override fun dispose() = Unit
}
