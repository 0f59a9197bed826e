/*
 * Converts media3 metadata into player and source events. onMetadata handles metadata met during
 * playback. It resolves the period and source from the event's timeline and emits
 * PlayerEvent.Metadata through the main scope. onMetadataDecoded handles metadata attached to a
 * timeline window. It finds the source through the window's media item and emits
 * SourceEvent.MetadataParsed directly on that source's emitter. Both paths share convertMetadata,
 * which takes the position from the presentation time or from a fallback supplier. Any failed
 * lookup drops the metadata silently.
 */
package com.bitmovin.player.core.metadata

import androidx.media3.common.C
import androidx.media3.common.Metadata
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata as BitmovinMetadata
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.decoder.DecoderFallbackListener
import com.bitmovin.player.core.conversion.MetadataConverter
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getSourceId
import com.bitmovin.player.core.exo.getSourceIdForPeriod
import com.bitmovin.player.core.exo.getWindow
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.source3.PeriodProvider.MediaPeriodId
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.util.TimeUtils

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class PlayerMetadataListener(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: EventEmitter2,
    private val exoPlayer: ExoPlayerAdapter,
) : DecoderFallbackListener, AnalyticsListener, Disposable {

    private val scope = scopeProvider.createMainScope()

    override fun dispose() {
        scope.cancel()
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, exoMetadata: Metadata) {
        // Empty metadata returns early, so no event is ever emitted without entries.
        if (exoMetadata.length() == 0) {
            return
        }

        val mediaPeriodId = eventTime.mediaPeriodId ?: return

        val playlistPeriodId: PeriodProvider = MediaPeriodId(mediaPeriodId.periodUid)

        // Only a MediaPeriodId can be passed to resolveOffset, so other period kinds are dropped.
        if (playlistPeriodId !is MediaPeriodId) {
            // The message is only built, it is not logged anywhere
            StringBuilder("No playlist period Id found for media period id ").append(mediaPeriodId)
            return
        }

        // The source is resolved against the timeline captured in the event, not the player's
        // current one.
        val sourceId = eventTime.timeline.getSourceIdForPeriod(mediaPeriodId)
        if (sourceId == null) {
            StringBuilder("No source id found for media period id ").append(mediaPeriodId)
            return
        }
        val source = sourceProvider.getSource(sourceId)

        val converted = convertMetadata(
            metadata = exoMetadata,
            source = source,
            playlistPeriodId = playlistPeriodId,
        ) {
            // Read only when the metadata has no presentation time, giving the current playback
            // time as its position.
            store.playbackState.time.value
        }

        // When conversion yields null or the first entry has no type, nothing is emitted.
        val type = converted?.let(PlaybackMetadataKt::resolveFirstEntryType)

        if (converted != null && type != null) {
            // Emission is deferred to the scope, so it runs after this callback returns and never
            // runs once dispose has cancelled the scope.
            scope.launch {
                eventEmitter.emit(PlayerEvent.Metadata(converted, type))
            }
        }
    }

    override fun onMetadataDecoded(
        exoMetadata: Metadata,
        windowIndex: Int?,
        mediaPeriodId: MediaSource.MediaPeriodId,
    ) {
        if (exoMetadata.length() == 0) {
            return
        }
        if (windowIndex == null) {
            // The message is only built, it is not logged anywhere
            StringBuilder("No Window index for media period id ").append(mediaPeriodId)
            return
        }

        // Checked before the window lookup so that unsupported period kinds never touch the
        // timeline.
        val playlistPeriodId: PeriodProvider = MediaPeriodId(mediaPeriodId.periodUid)

        if (playlistPeriodId !is MediaPeriodId) {
            StringBuilder("No Playlist Period Id found for media period id ").append(mediaPeriodId)
            return
        }

        // Unlike onMetadata, this looks up the window in the player's current timeline.
        val window = exoPlayer.currentTimeline.getWindow(windowIndex)
        if (window == null) {
            StringBuilder("No Window for media period id ").append(mediaPeriodId)
            return
        }

        val mediaItem = window.mediaItem
        // The source is found through the window's media item rather than the timeline's period
        // mapping.
        val mediaSource = sourceProvider.getSource(mediaItem.getSourceId())

        val convertedMetadata = convertMetadata(
            metadata = exoMetadata,
            source = mediaSource,
            playlistPeriodId = playlistPeriodId,
            positionSupplier = { 0.0 }
        )

        val type = convertedMetadata?.let(PlaybackMetadataKt::resolveFirstEntryType)

        if (convertedMetadata != null && type != null) {
            // Emitted synchronously, outside the cancellable scope.
            mediaSource.eventEmitter.emit(SourceEvent.MetadataParsed(convertedMetadata, type))
        }
    }

    /**
     * When buildPlaybackOffset returns null, the source-relative seconds are used unchanged.
     */
    private fun resolveOffset(sourceOffset: Double, source: PlaybackSource, playlistPeriodId: MediaPeriodId) =
        PlaybackMetadataKt.buildPlaybackOffset(sourceOffset, source, playlistPeriodId, store, exoPlayer)
            ?: sourceOffset

    private fun convertMetadata(
        metadata: Metadata,
        source: PlaybackSource,
        playlistPeriodId: MediaPeriodId,
        positionSupplier: () -> Double,
    ): BitmovinMetadata? {
        // C.TIME_UNSET marks metadata that has no presentation time of its own.
        val position = if (metadata.presentationTimeUs == C.TIME_UNSET) {
            positionSupplier()
        } else {
            // For example, a presentationTimeUs of 2_500_000 becomes 2.5 seconds, which is then
            // mapped to a playback offset.
            resolveOffset(
                TimeUtils.microsToSeconds(metadata.presentationTimeUs),
                source,
                playlistPeriodId,
            )
        }

        return MetadataConverter.convert(
            metadata,
            position,
        )
    }
}
