package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.buffer.Prefetcher;
import com.bitmovin.player.core.cast.CastPlaybackCoordinator;
import com.bitmovin.player.core.cast.RemoteControlHolder;
import com.bitmovin.player.core.cast.RequestFactory;
import com.bitmovin.player.core.download.DownloadMediaSource;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.impression.ReporterLifecycle;
import com.bitmovin.player.core.latency.LatencyController;
import com.bitmovin.player.core.latency.LiveEdgeTracker;
import com.bitmovin.player.core.mediasource.AdaptationLogic;
import com.bitmovin.player.core.metadata.CueParser;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.telemetry.ClockSync;
import com.bitmovin.player.core.telemetry.PlaybackStateHolder;
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator;
import com.bitmovin.player.core.timeshift.TimeShiftSession;
import com.bitmovin.player.core.tracks.TimelineProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistServiceFactory implements Factory<PlaylistService> {
    private final Provider<PlaylistConfig> playlistConfig;
    private final Provider<StateStore> sourceCache;
    private final Provider<EventEmitter2> manifestLoader;
    private final Provider<SourceRegistryApi> segmentIndex;
    private final Provider<SourceProvider> variantSelector;
    private final Provider<TrackSelector> trackSelector;
    private final Provider<BandwidthMeter> bandwidthMeter;
    private final Provider<ReporterLifecycle> eventDispatcher;
    private final Provider<LiveEdgeTracker> liveEdgeTracker;
    private final Provider<TimeMapper> timeMapper;
    private final Provider<PlaybackStateHandler> discontinuityHandler;
    private final Provider<TimeShiftSession> drmSession;
    private final Provider<LatencyController> latencyController;
    private final Provider<BufferApi> bufferApi;
    private final Provider<Prefetcher> prefetcher;
    private final Provider<CueParser> cueParser;
    private final Provider<AdaptationLogic> adaptationLogic;
    private final Provider<DownloadMediaSource> mediaSource;
    private final Provider<PlaybackStateHolder> playbackState;
    private final Provider<PlaybackTimeTranslator> seekHandler;
    private final Provider<StallDetector> stallDetector;
    private final Provider<RemoteControlHolder> retryPolicy;
    private final Provider<RequestFactory> requestFactory;
    private final Provider<ErrorReporter> errorReporter;
    private final Provider<CastPlaybackCoordinator> statsCollector;
    private final Provider<ClockSync> clockSync;
    private final Provider<TimelineProvider> timelineProvider;

    public PlaylistServiceFactory(Provider<PlaylistConfig> playlistConfig, Provider<StateStore> sourceCache, Provider<EventEmitter2> manifestLoader, Provider<SourceRegistryApi> segmentIndex, Provider<SourceProvider> variantSelector, Provider<TrackSelector> trackSelector, Provider<BandwidthMeter> bandwidthMeter, Provider<ReporterLifecycle> eventDispatcher, Provider<LiveEdgeTracker> liveEdgeTracker, Provider<TimeMapper> timeMapper, Provider<PlaybackStateHandler> discontinuityHandler, Provider<TimeShiftSession> drmSession, Provider<LatencyController> latencyController, Provider<BufferApi> bufferApi, Provider<Prefetcher> prefetcher, Provider<CueParser> cueParser, Provider<AdaptationLogic> adaptationLogic, Provider<DownloadMediaSource> mediaSource, Provider<PlaybackStateHolder> playbackState, Provider<PlaybackTimeTranslator> seekHandler, Provider<StallDetector> stallDetector, Provider<RemoteControlHolder> retryPolicy, Provider<RequestFactory> requestFactory, Provider<ErrorReporter> errorReporter, Provider<CastPlaybackCoordinator> statsCollector, Provider<ClockSync> clockSync, Provider<TimelineProvider> timelineProvider) {
        this.playlistConfig = playlistConfig;
        this.sourceCache = sourceCache;
        this.manifestLoader = manifestLoader;
        this.segmentIndex = segmentIndex;
        this.variantSelector = variantSelector;
        this.trackSelector = trackSelector;
        this.bandwidthMeter = bandwidthMeter;
        this.eventDispatcher = eventDispatcher;
        this.liveEdgeTracker = liveEdgeTracker;
        this.timeMapper = timeMapper;
        this.discontinuityHandler = discontinuityHandler;
        this.drmSession = drmSession;
        this.latencyController = latencyController;
        this.bufferApi = bufferApi;
        this.prefetcher = prefetcher;
        this.cueParser = cueParser;
        this.adaptationLogic = adaptationLogic;
        this.mediaSource = mediaSource;
        this.playbackState = playbackState;
        this.seekHandler = seekHandler;
        this.stallDetector = stallDetector;
        this.retryPolicy = retryPolicy;
        this.requestFactory = requestFactory;
        this.errorReporter = errorReporter;
        this.statsCollector = statsCollector;
        this.clockSync = clockSync;
        this.timelineProvider = timelineProvider;
    }

    @Override // javax.inject.Provider
    public PlaylistService get() {
        return newInstance(this.playlistConfig.get(), this.sourceCache.get(), this.manifestLoader.get(), this.segmentIndex.get(), this.variantSelector.get(), this.trackSelector.get(), this.bandwidthMeter.get(), this.eventDispatcher.get(), this.liveEdgeTracker.get(), this.timeMapper.get(), this.discontinuityHandler.get(), this.drmSession.get(), this.latencyController.get(), this.bufferApi.get(), this.prefetcher.get(), this.cueParser.get(), this.adaptationLogic.get(), this.mediaSource.get(), this.playbackState.get(), this.seekHandler.get(), this.stallDetector.get(), this.retryPolicy.get(), this.requestFactory.get(), this.errorReporter.get(), this.statsCollector.get(), this.clockSync.get(), this.timelineProvider.get());
    }

    public static PlaylistServiceFactory create(Provider<PlaylistConfig> playlistConfig, Provider<StateStore> sourceCache, Provider<EventEmitter2> manifestLoader, Provider<SourceRegistryApi> segmentIndex, Provider<SourceProvider> variantSelector, Provider<TrackSelector> trackSelector, Provider<BandwidthMeter> bandwidthMeter, Provider<ReporterLifecycle> eventDispatcher, Provider<LiveEdgeTracker> liveEdgeTracker, Provider<TimeMapper> timeMapper, Provider<PlaybackStateHandler> discontinuityHandler, Provider<TimeShiftSession> drmSession, Provider<LatencyController> latencyController, Provider<BufferApi> bufferApi, Provider<Prefetcher> prefetcher, Provider<CueParser> cueParser, Provider<AdaptationLogic> adaptationLogic, Provider<DownloadMediaSource> mediaSource, Provider<PlaybackStateHolder> playbackState, Provider<PlaybackTimeTranslator> seekHandler, Provider<StallDetector> stallDetector, Provider<RemoteControlHolder> retryPolicy, Provider<RequestFactory> requestFactory, Provider<ErrorReporter> errorReporter, Provider<CastPlaybackCoordinator> statsCollector, Provider<ClockSync> clockSync, Provider<TimelineProvider> timelineProvider) {
        return new PlaylistServiceFactory(playlistConfig, sourceCache, manifestLoader, segmentIndex, variantSelector, trackSelector, bandwidthMeter, eventDispatcher, liveEdgeTracker, timeMapper, discontinuityHandler, drmSession, latencyController, bufferApi, prefetcher, cueParser, adaptationLogic, mediaSource, playbackState, seekHandler, stallDetector, retryPolicy, requestFactory, errorReporter, statsCollector, clockSync, timelineProvider);
    }

    public static PlaylistService newInstance(PlaylistConfig playlistConfig, StateStore sourceCache, EventEmitter2 manifestLoader, SourceRegistryApi segmentIndex, SourceProvider variantSelector, TrackSelector trackSelector, BandwidthMeter bandwidthMeter, ReporterLifecycle eventDispatcher, LiveEdgeTracker liveEdgeTracker, TimeMapper timeMapper, PlaybackStateHandler discontinuityHandler, TimeShiftSession drmSession, LatencyController latencyController, BufferApi bufferApi, Prefetcher prefetcher, CueParser cueParser, AdaptationLogic adaptationLogic, DownloadMediaSource mediaSource, PlaybackStateHolder playbackState, PlaybackTimeTranslator seekHandler, StallDetector stallDetector, RemoteControlHolder retryPolicy, RequestFactory requestFactory, ErrorReporter errorReporter, CastPlaybackCoordinator statsCollector, ClockSync clockSync, TimelineProvider timelineProvider) {
        return new PlaylistService(playlistConfig, sourceCache, manifestLoader, segmentIndex, variantSelector, trackSelector, bandwidthMeter, eventDispatcher, liveEdgeTracker, timeMapper, discontinuityHandler, drmSession, latencyController, bufferApi, prefetcher, cueParser, adaptationLogic, mediaSource, playbackState, seekHandler, stallDetector, retryPolicy, requestFactory, errorReporter, statsCollector, clockSync, timelineProvider);
    }
}
