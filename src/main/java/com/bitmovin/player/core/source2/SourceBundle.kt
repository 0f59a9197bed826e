/*
 * Groups the per-source components into one immutable holder so they can be passed around together
 * and released with a single dispose call. These include the player adapter, the event dispatcher,
 * the metadata translators, DRM, the track, audio and subtitle processors, and the live config.
 * Because it is a data class, it gets equals, hashCode, copy and componentN over all 32
 * properties. A copy is shallow, so it shares the same component instances. Disposing either the
 * original or a copy therefore disposes components the other one still holds.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.drm.DrmService
import com.bitmovin.player.core.util2.AdScheduleSet
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory as LoaderFactory
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.buffer.BufferLevelSource
import com.bitmovin.player.core.cast.CastSourcesManager
import com.bitmovin.player.core.factories.ActivePeriodProcessor
import com.bitmovin.player.core.track.DownloadQualityTranslator
import com.bitmovin.player.core.factories.TrackSelectionController as MediaTrackSelector
import com.bitmovin.player.core.factories.TrackChangeListener as TrackChangeObserver
import com.bitmovin.player.core.track.AudioTrackManager as AvailableAudioProcessor
import com.bitmovin.player.core.audio.PreferredAudioProcessor
import com.bitmovin.player.core.track.AudioTrackManager2 as SelectedAudioProcessor
import com.bitmovin.player.core.track.TrackIdMapper
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.subtitle.SubtitleTrackManager as AvailableSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle.ForcedSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle.SubtitleTrackSync as SelectedSubtitleTrackProcessor
import com.bitmovin.player.core.metadata.ManifestSource
import com.bitmovin.player.core.metadata.ScteMetadataTranslator
import com.bitmovin.player.core.quality.ConnectionQualityTracker
import com.bitmovin.player.core.source.MediaSourceProvider
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.thumbnail.ThumbnailService
import com.bitmovin.player.core.timeshift.SourceDurationTracker
import com.bitmovin.player.core.timeshift.DvrWindowListener as SourceWindowTranslator
import com.bitmovin.player.core.transform.DateRangeMetadataTranslator
import com.bitmovin.player.core.videoquality.QualitySession
import com.bitmovin.player.core.videoquality.SourceQualityMonitor as SelectedVideoQualityProcessor

/**
 * castSourcesManager and scteMetadataTranslator are nullable and may be absent. dispose never
 * touches castSourcesManager, exoPlayer, store, metadataSchedule, mediaSourceFactory,
 * drmSessionManagerProvider, loaderFactory, bufferLevelProvider, mediaTrackSelector,
 * audioTrackIdStorage, deficiencyService or liveConfig. Their lifetime is not ended by this
 * bundle.
 */
internal data class SourceBundle(
    val exoPlayer: ExoPlayerAdapter,
    val store: EventDispatcher,
    val castSourcesManager: CastSourcesManager?,
    val durationProcessor: SourceDurationTracker,
    val mediaSourceListener: MediaSourceListener,
    val thumbnailService: ThumbnailService,
    val metadataSchedule: AdScheduleSet,
    val mediaSourceFactory: MediaSourceProvider,
    val availableVideoQualityProcessor: QualitySession,
    val dashEventStreamMetadataTranslator: ManifestSource,
    val scteMetadataTranslator: ScteMetadataTranslator?,
    val dateRangeMetadataTranslator: DateRangeMetadataTranslator,
    val sourceWindowTranslator: SourceWindowTranslator,
    val drmService: DrmService,
    val drmSessionManagerProvider: DrmSessionManagerProvider,
    val loaderFactory: LoaderFactory,
    val bufferLevelProvider: BufferLevelSource,
    val downloadQualityTranslator: DownloadQualityTranslator,
    val mediaTrackSelector: MediaTrackSelector,
    val trackChangeObserver: TrackChangeObserver,
    val selectedVideoQualityProcessor: SelectedVideoQualityProcessor,
    val availableSubtitleTrackProcessor: AvailableSubtitleTrackProcessor,
    val selectedSubtitleTrackProcessor: SelectedSubtitleTrackProcessor,
    val forcedSubtitleTrackProcessor: ForcedSubtitleTrackProcessor,
    val audioTrackIdStorage: TrackIdMapper,
    val availableAudioProcessor: AvailableAudioProcessor,
    val selectedAudioProcessor: SelectedAudioProcessor,
    val preferredAudioProcessor: PreferredAudioProcessor,
    val autoPreferredAudioQualityProcessor: ConnectionQualityTracker,
    val deficiencyService: TrackMetadata,
    val activePeriodProcessor: ActivePeriodProcessor,
    val liveConfig: SourceLiveConfig,
) : Disposable {
    // Disposes 20 components one after another in the listed order, with no exception handling. If
    // one dispose call throws, every component listed after it stays undisposed. Calling this
    // twice repeats every call, so any guard against double disposal rests with each component.
    override fun dispose() {
        durationProcessor.dispose()
        mediaSourceListener.dispose()
        thumbnailService.dispose()
        dashEventStreamMetadataTranslator.dispose()
        // The ?. operator skips this step when the bundle was built without an SCTE translator.
        scteMetadataTranslator?.dispose()
        dateRangeMetadataTranslator.dispose()
        sourceWindowTranslator.dispose()
        // Only the DRM service is disposed here. The drmSessionManagerProvider field is left as it
        // is.
        drmService.dispose()
        availableVideoQualityProcessor.dispose()
        downloadQualityTranslator.dispose()
        trackChangeObserver.dispose()
        selectedVideoQualityProcessor.dispose()
        availableSubtitleTrackProcessor.dispose()
        selectedSubtitleTrackProcessor.dispose()
        forcedSubtitleTrackProcessor.dispose()
        availableAudioProcessor.dispose()
        selectedAudioProcessor.dispose()
        preferredAudioProcessor.dispose()
        autoPreferredAudioQualityProcessor.dispose()
        // The active period processor is released last, after all track, audio and quality
        // processors.
        activePeriodProcessor.dispose()
    }
}
