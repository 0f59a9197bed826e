/*
 * Dagger Factory that assembles a SourceBundle from 32 per-source collaborators. These include the
 * ExoPlayerAdapter, media source, DRM, thumbnail, metadata translation, DVR window, quality,
 * subtitle and audio track handling, plus the SourceLiveConfig. create() and the constructor only
 * keep Provider references. get() resolves each one in field order and passes the instances to
 * newInstance(), which calls the SourceBundle constructor positionally. Field names do not
 * describe the types they hold, so only the Provider type tells which dependency a field carries.
 */
package com.bitmovin.player.core.source2;

import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.core.audio.PreferredAudioProcessor;
import com.bitmovin.player.core.buffer.BufferLevelSource;
import com.bitmovin.player.core.cast.CastSourcesManager;
import com.bitmovin.player.core.drm.DrmService;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.factories.ActivePeriodProcessor;
import com.bitmovin.player.core.factories.TrackChangeListener;
import com.bitmovin.player.core.factories.TrackSelectionController;
import com.bitmovin.player.core.media.MediaSourceListener;
import com.bitmovin.player.core.metadata.ManifestSource;
import com.bitmovin.player.core.metadata.ScteMetadataTranslator;
import com.bitmovin.player.core.quality.ConnectionQualityTracker;
import com.bitmovin.player.core.source.MediaSourceProvider;
import com.bitmovin.player.core.storage.TrackMetadata;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.subtitle.ForcedSubtitleTrackProcessor;
import com.bitmovin.player.core.subtitle.SubtitleTrackManager;
import com.bitmovin.player.core.subtitle.SubtitleTrackSync;
import com.bitmovin.player.core.thumbnail.ThumbnailService;
import com.bitmovin.player.core.timeshift.DvrWindowListener;
import com.bitmovin.player.core.timeshift.SourceDurationTracker;
import com.bitmovin.player.core.track.AudioTrackManager;
import com.bitmovin.player.core.track.AudioTrackManager2;
import com.bitmovin.player.core.track.DownloadQualityTranslator;
import com.bitmovin.player.core.track.TrackIdMapper;
import com.bitmovin.player.core.transform.DateRangeMetadataTranslator;
import com.bitmovin.player.core.util2.AdScheduleSet;
import com.bitmovin.player.core.videoquality.QualitySession;
import com.bitmovin.player.core.videoquality.SourceQualityMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceBundleFactory implements Factory<SourceBundle> {
    /**
     * Holds the ExoPlayerAdapter provider; the field name does not match the type.
     */
    private final Provider<ExoPlayerAdapter> playerConfig;
    /**
     * EventDispatcher, CastSourcesManager and SourceDurationTracker follow in this order, matching
     * SourceBundle's second to fourth parameters.
     */
    private final Provider<EventDispatcher> sourceOptions;
    private final Provider<CastSourcesManager> streamSelector;
    private final Provider<SourceDurationTracker> mediaTracks;
    /**
     * MediaSourceListener, ThumbnailService and AdScheduleSet providers, held under names
     * unrelated to their types.
     */
    private final Provider<MediaSourceListener> seekState;
    private final Provider<ThumbnailService> timeline;
    private final Provider<AdScheduleSet> qualityPolicy;
    /**
     * MediaSourceProvider and QualitySession, the eighth and ninth constructor arguments.
     */
    private final Provider<MediaSourceProvider> adaptation;
    private final Provider<QualitySession> mediaCodec;
    /**
     * Metadata translation: the ManifestSource, the SCTE translator and the date-range translator
     * sit together before the DVR window listener.
     */
    private final Provider<ManifestSource> textTracks;
    private final Provider<ScteMetadataTranslator> audioTracks;
    private final Provider<DateRangeMetadataTranslator> networkState;
    private final Provider<DvrWindowListener> segmentTimes;
    /**
     * DRM sources: the player's DrmService, then a media3 DrmSessionManagerProvider, which
     * supplies a DrmSessionManager per media item.
     */
    private final Provider<DrmService> drmConfig;
    private final Provider<DrmSessionManagerProvider> playbackClock;
    /**
     * Media3 factory that combines several sequenceable loaders into one composite loader for a
     * media period.
     */
    private final Provider<CompositeSequenceableLoaderFactory> bitrateEstimator;
    /**
     * Buffer level source, then the download quality translator, track selection controller and
     * track change listener.
     */
    private final Provider<BufferLevelSource> cdnSelector;
    private final Provider<DownloadQualityTranslator> latencyTracker;
    private final Provider<TrackSelectionController> levelProvider;
    private final Provider<TrackChangeListener> liveConfigProvider;
    /**
     * SourceQualityMonitor provider, the twenty-first constructor argument.
     */
    private final Provider<SourceQualityMonitor> sessionState;
    /**
     * Subtitle handling: track manager, track sync and forced-subtitle processor, in the order
     * SourceBundle expects.
     */
    private final Provider<SubtitleTrackManager> eventBus;
    private final Provider<SubtitleTrackSync> metricsSink;
    private final Provider<ForcedSubtitleTrackProcessor> errorHandler;
    /**
     * TrackIdMapper is resolved before the two audio track managers.
     */
    private final Provider<TrackIdMapper> chunkSource;
    /**
     * Two distinct audio track manager types, AudioTrackManager and AudioTrackManager2, each with
     * its own provider and constructor slot.
     */
    private final Provider<AudioTrackManager> manifestParser;
    private final Provider<AudioTrackManager2> streamRequester;
    /**
     * PreferredAudioProcessor, ConnectionQualityTracker, TrackMetadata and ActivePeriodProcessor
     * fill slots twenty-eight to thirty-one.
     */
    private final Provider<PreferredAudioProcessor> segmentStore;
    private final Provider<ConnectionQualityTracker> scheduler;
    private final Provider<TrackMetadata> hlsParser;
    private final Provider<ActivePeriodProcessor> keyStore;
    /**
     * The only configuration value among the providers, passed as SourceBundle's last argument.
     */
    private final Provider<SourceLiveConfig> sourceLiveConfig;

    /**
     * Stores all 32 providers without resolving any, so constructing the factory has no side
     * effects on the dependency graph.
     */
    public SourceBundleFactory(Provider<ExoPlayerAdapter> playerConfig, Provider<EventDispatcher> sourceOptions, Provider<CastSourcesManager> streamSelector, Provider<SourceDurationTracker> mediaTracks, Provider<MediaSourceListener> seekState, Provider<ThumbnailService> timeline, Provider<AdScheduleSet> qualityPolicy, Provider<MediaSourceProvider> adaptation, Provider<QualitySession> mediaCodec, Provider<ManifestSource> textTracks, Provider<ScteMetadataTranslator> audioTracks, Provider<DateRangeMetadataTranslator> networkState, Provider<DvrWindowListener> segmentTimes, Provider<DrmService> drmConfig, Provider<DrmSessionManagerProvider> playbackClock, Provider<CompositeSequenceableLoaderFactory> bitrateEstimator, Provider<BufferLevelSource> cdnSelector, Provider<DownloadQualityTranslator> latencyTracker, Provider<TrackSelectionController> levelProvider, Provider<TrackChangeListener> liveConfigProvider, Provider<SourceQualityMonitor> sessionState, Provider<SubtitleTrackManager> eventBus, Provider<SubtitleTrackSync> metricsSink, Provider<ForcedSubtitleTrackProcessor> errorHandler, Provider<TrackIdMapper> chunkSource, Provider<AudioTrackManager> manifestParser, Provider<AudioTrackManager2> streamRequester, Provider<PreferredAudioProcessor> segmentStore, Provider<ConnectionQualityTracker> scheduler, Provider<TrackMetadata> hlsParser, Provider<ActivePeriodProcessor> keyStore, Provider<SourceLiveConfig> sourceLiveConfig) {
        this.playerConfig = playerConfig;
        this.sourceOptions = sourceOptions;
        this.streamSelector = streamSelector;
        this.mediaTracks = mediaTracks;
        this.seekState = seekState;
        this.timeline = timeline;
        this.qualityPolicy = qualityPolicy;
        this.adaptation = adaptation;
        this.mediaCodec = mediaCodec;
        this.textTracks = textTracks;
        this.audioTracks = audioTracks;
        this.networkState = networkState;
        this.segmentTimes = segmentTimes;
        this.drmConfig = drmConfig;
        this.playbackClock = playbackClock;
        this.bitrateEstimator = bitrateEstimator;
        this.cdnSelector = cdnSelector;
        this.latencyTracker = latencyTracker;
        this.levelProvider = levelProvider;
        this.liveConfigProvider = liveConfigProvider;
        this.sessionState = sessionState;
        this.eventBus = eventBus;
        this.metricsSink = metricsSink;
        this.errorHandler = errorHandler;
        this.chunkSource = chunkSource;
        this.manifestParser = manifestParser;
        this.streamRequester = streamRequester;
        this.segmentStore = segmentStore;
        this.scheduler = scheduler;
        this.hlsParser = hlsParser;
        this.keyStore = keyStore;
        this.sourceLiveConfig = sourceLiveConfig;
    }

    @Override // javax.inject.Provider
    public SourceBundle get() {
        // Calls every provider's get() once, left to right, and builds a new SourceBundle each
        // time. Whether two bundles share a collaborator depends solely on that provider's scope,
        // and an exception from any provider propagates before the bundle exists.
        return newInstance(this.playerConfig.get(), this.sourceOptions.get(), this.streamSelector.get(), this.mediaTracks.get(), this.seekState.get(), this.timeline.get(), this.qualityPolicy.get(), this.adaptation.get(), this.mediaCodec.get(), this.textTracks.get(), this.audioTracks.get(), this.networkState.get(), this.segmentTimes.get(), this.drmConfig.get(), this.playbackClock.get(), this.bitrateEstimator.get(), this.cdnSelector.get(), this.latencyTracker.get(), this.levelProvider.get(), this.liveConfigProvider.get(), this.sessionState.get(), this.eventBus.get(), this.metricsSink.get(), this.errorHandler.get(), this.chunkSource.get(), this.manifestParser.get(), this.streamRequester.get(), this.segmentStore.get(), this.scheduler.get(), this.hlsParser.get(), this.keyStore.get(), this.sourceLiveConfig.get());
    }

    /**
     * Static entry point that only wraps the providers; nothing is resolved until get() is called.
     */
    public static SourceBundleFactory create(Provider<ExoPlayerAdapter> playerConfig, Provider<EventDispatcher> sourceOptions, Provider<CastSourcesManager> streamSelector, Provider<SourceDurationTracker> mediaTracks, Provider<MediaSourceListener> seekState, Provider<ThumbnailService> timeline, Provider<AdScheduleSet> qualityPolicy, Provider<MediaSourceProvider> adaptation, Provider<QualitySession> mediaCodec, Provider<ManifestSource> textTracks, Provider<ScteMetadataTranslator> audioTracks, Provider<DateRangeMetadataTranslator> networkState, Provider<DvrWindowListener> segmentTimes, Provider<DrmService> drmConfig, Provider<DrmSessionManagerProvider> playbackClock, Provider<CompositeSequenceableLoaderFactory> bitrateEstimator, Provider<BufferLevelSource> cdnSelector, Provider<DownloadQualityTranslator> latencyTracker, Provider<TrackSelectionController> levelProvider, Provider<TrackChangeListener> liveConfigProvider, Provider<SourceQualityMonitor> sessionState, Provider<SubtitleTrackManager> eventBus, Provider<SubtitleTrackSync> metricsSink, Provider<ForcedSubtitleTrackProcessor> errorHandler, Provider<TrackIdMapper> chunkSource, Provider<AudioTrackManager> manifestParser, Provider<AudioTrackManager2> streamRequester, Provider<PreferredAudioProcessor> segmentStore, Provider<ConnectionQualityTracker> scheduler, Provider<TrackMetadata> hlsParser, Provider<ActivePeriodProcessor> keyStore, Provider<SourceLiveConfig> sourceLiveConfig) {
        return new SourceBundleFactory(playerConfig, sourceOptions, streamSelector, mediaTracks, seekState, timeline, qualityPolicy, adaptation, mediaCodec, textTracks, audioTracks, networkState, segmentTimes, drmConfig, playbackClock, bitrateEstimator, cdnSelector, latencyTracker, levelProvider, liveConfigProvider, sessionState, eventBus, metricsSink, errorHandler, chunkSource, manifestParser, streamRequester, segmentStore, scheduler, hlsParser, keyStore, sourceLiveConfig);
    }

    /**
     * Builds a SourceBundle from already-resolved instances, bypassing the providers. Any added
     * dependency must appear at the same position here, in get(), in the constructor and among the
     * fields.
     */
    public static SourceBundle newInstance(ExoPlayerAdapter playerConfig, EventDispatcher sourceOptions, CastSourcesManager streamSelector, SourceDurationTracker mediaTracks, MediaSourceListener seekState, ThumbnailService timeline, AdScheduleSet qualityPolicy, MediaSourceProvider adaptation, QualitySession mediaCodec, ManifestSource textTracks, ScteMetadataTranslator audioTracks, DateRangeMetadataTranslator networkState, DvrWindowListener segmentTimes, DrmService drmConfig, DrmSessionManagerProvider playbackClock, CompositeSequenceableLoaderFactory bitrateEstimator, BufferLevelSource cdnSelector, DownloadQualityTranslator latencyTracker, TrackSelectionController levelProvider, TrackChangeListener liveConfigProvider, SourceQualityMonitor sessionState, SubtitleTrackManager eventBus, SubtitleTrackSync metricsSink, ForcedSubtitleTrackProcessor errorHandler, TrackIdMapper chunkSource, AudioTrackManager manifestParser, AudioTrackManager2 streamRequester, PreferredAudioProcessor segmentStore, ConnectionQualityTracker scheduler, TrackMetadata hlsParser, ActivePeriodProcessor keyStore, SourceLiveConfig sourceLiveConfig) {
        return new SourceBundle(playerConfig, sourceOptions, streamSelector, mediaTracks, seekState, timeline, qualityPolicy, adaptation, mediaCodec, textTracks, audioTracks, networkState, segmentTimes, drmConfig, playbackClock, bitrateEstimator, cdnSelector, latencyTracker, levelProvider, liveConfigProvider, sessionState, eventBus, metricsSink, errorHandler, chunkSource, manifestParser, streamRequester, segmentStore, scheduler, hlsParser, keyStore, sourceLiveConfig);
    }
}
