package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.buffer.BufferSettingsProcessingService;
import com.bitmovin.player.core.cast.CastPlaybackCoordinator;
import com.bitmovin.player.core.cast.RemoteControlHolder;
import com.bitmovin.player.core.cast.SessionCache;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.factories.PlayerEventBridge;
import com.bitmovin.player.core.factory.SourceController;
import com.bitmovin.player.core.factory.SourceTransitionListener;
import com.bitmovin.player.core.impression.ReporterLifecycle;
import com.bitmovin.player.core.metadata.PlaybackLifecycle;
import com.bitmovin.player.core.source3.ActivePeriodTranslator;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.subtitle.ExternallyControlledSubtitleHandler;
import com.bitmovin.player.core.subtitle.SessionEvents;
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator;
import com.bitmovin.player.core.timeshift.SeekHandler;
import com.bitmovin.player.core.track.SessionMetadata;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistServiceFactory implements Factory<PlayerImpl> {
    private final Provider<PlaylistConfig> playlistConfig;
    private final Provider<StateStore> sourceCache;
    private final Provider<EventEmitter2> manifestLoader;
    private final Provider<SourceRegistryApi> segmentIndex;
    private final Provider<SourceProvider> variantSelector;
    private final Provider<PlaylistLoader> trackSelector;
    private final Provider<PlayerControl> bandwidthMeter;
    private final Provider<ReporterLifecycle> eventDispatcher;
    private final Provider<SourceTransitionListener> liveEdgeTracker;
    private final Provider<PlayerStateSync> timeMapper;
    private final Provider<PlaybackStateHandler> discontinuityHandler;
    private final Provider<SeekHandler> drmSession;
    private final Provider<SourceController> latencyController;
    private final Provider<BufferApi> bufferApi;
    private final Provider<BufferSettingsProcessingService> prefetcher;
    private final Provider<PlaybackLifecycle> cueParser;
    private final Provider<ActivePeriodTranslator> adaptationLogic;
    private final Provider<PlayerEventBridge> mediaSource;
    private final Provider<ExternallyControlledSubtitleHandler> playbackState;
    private final Provider<PlaybackTimeTranslator> seekHandler;
    private final Provider<LocalStartOffsetService> stallDetector;
    private final Provider<RemoteControlHolder> retryPolicy;
    private final Provider<SessionCache> requestFactory;
    private final Provider<CastPlayer> errorReporter;
    private final Provider<CastPlaybackCoordinator> statsCollector;
    private final Provider<SessionEvents> clockSync;
    private final Provider<SessionMetadata> timelineProvider;

    public PlaylistServiceFactory(Provider<PlaylistConfig> playlistConfig, Provider<StateStore> sourceCache, Provider<EventEmitter2> manifestLoader, Provider<SourceRegistryApi> segmentIndex, Provider<SourceProvider> variantSelector, Provider<PlaylistLoader> trackSelector, Provider<PlayerControl> bandwidthMeter, Provider<ReporterLifecycle> eventDispatcher, Provider<SourceTransitionListener> liveEdgeTracker, Provider<PlayerStateSync> timeMapper, Provider<PlaybackStateHandler> discontinuityHandler, Provider<SeekHandler> drmSession, Provider<SourceController> latencyController, Provider<BufferApi> bufferApi, Provider<BufferSettingsProcessingService> prefetcher, Provider<PlaybackLifecycle> cueParser, Provider<ActivePeriodTranslator> adaptationLogic, Provider<PlayerEventBridge> mediaSource, Provider<ExternallyControlledSubtitleHandler> playbackState, Provider<PlaybackTimeTranslator> seekHandler, Provider<LocalStartOffsetService> stallDetector, Provider<RemoteControlHolder> retryPolicy, Provider<SessionCache> requestFactory, Provider<CastPlayer> errorReporter, Provider<CastPlaybackCoordinator> statsCollector, Provider<SessionEvents> clockSync, Provider<SessionMetadata> timelineProvider) {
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
    public PlayerImpl get() {
        return newInstance(this.playlistConfig.get(), this.sourceCache.get(), this.manifestLoader.get(), this.segmentIndex.get(), this.variantSelector.get(), this.trackSelector.get(), this.bandwidthMeter.get(), this.eventDispatcher.get(), this.liveEdgeTracker.get(), this.timeMapper.get(), this.discontinuityHandler.get(), this.drmSession.get(), this.latencyController.get(), this.bufferApi.get(), this.prefetcher.get(), this.cueParser.get(), this.adaptationLogic.get(), this.mediaSource.get(), this.playbackState.get(), this.seekHandler.get(), this.stallDetector.get(), this.retryPolicy.get(), this.requestFactory.get(), this.errorReporter.get(), this.statsCollector.get(), this.clockSync.get(), this.timelineProvider.get());
    }

    public static PlaylistServiceFactory create(Provider<PlaylistConfig> playlistConfig, Provider<StateStore> sourceCache, Provider<EventEmitter2> manifestLoader, Provider<SourceRegistryApi> segmentIndex, Provider<SourceProvider> variantSelector, Provider<PlaylistLoader> trackSelector, Provider<PlayerControl> bandwidthMeter, Provider<ReporterLifecycle> eventDispatcher, Provider<SourceTransitionListener> liveEdgeTracker, Provider<PlayerStateSync> timeMapper, Provider<PlaybackStateHandler> discontinuityHandler, Provider<SeekHandler> drmSession, Provider<SourceController> latencyController, Provider<BufferApi> bufferApi, Provider<BufferSettingsProcessingService> prefetcher, Provider<PlaybackLifecycle> cueParser, Provider<ActivePeriodTranslator> adaptationLogic, Provider<PlayerEventBridge> mediaSource, Provider<ExternallyControlledSubtitleHandler> playbackState, Provider<PlaybackTimeTranslator> seekHandler, Provider<LocalStartOffsetService> stallDetector, Provider<RemoteControlHolder> retryPolicy, Provider<SessionCache> requestFactory, Provider<CastPlayer> errorReporter, Provider<CastPlaybackCoordinator> statsCollector, Provider<SessionEvents> clockSync, Provider<SessionMetadata> timelineProvider) {
        return new PlaylistServiceFactory(playlistConfig, sourceCache, manifestLoader, segmentIndex, variantSelector, trackSelector, bandwidthMeter, eventDispatcher, liveEdgeTracker, timeMapper, discontinuityHandler, drmSession, latencyController, bufferApi, prefetcher, cueParser, adaptationLogic, mediaSource, playbackState, seekHandler, stallDetector, retryPolicy, requestFactory, errorReporter, statsCollector, clockSync, timelineProvider);
    }

    public static PlayerImpl newInstance(PlaylistConfig playlistConfig, StateStore sourceCache, EventEmitter2 manifestLoader, SourceRegistryApi segmentIndex, SourceProvider variantSelector, PlaylistLoader trackSelector, PlayerControl bandwidthMeter, ReporterLifecycle eventDispatcher, SourceTransitionListener liveEdgeTracker, PlayerStateSync timeMapper, PlaybackStateHandler discontinuityHandler, SeekHandler drmSession, SourceController latencyController, BufferApi bufferApi, BufferSettingsProcessingService prefetcher, PlaybackLifecycle cueParser, ActivePeriodTranslator adaptationLogic, PlayerEventBridge mediaSource, ExternallyControlledSubtitleHandler playbackState, PlaybackTimeTranslator seekHandler, LocalStartOffsetService stallDetector, RemoteControlHolder retryPolicy, SessionCache requestFactory, CastPlayer errorReporter, CastPlaybackCoordinator statsCollector, SessionEvents clockSync, SessionMetadata timelineProvider) {
        return new PlayerImpl(playlistConfig, sourceCache, manifestLoader, segmentIndex, variantSelector, trackSelector, bandwidthMeter, eventDispatcher, liveEdgeTracker, timeMapper, discontinuityHandler, drmSession, latencyController, bufferApi, prefetcher, cueParser, adaptationLogic, mediaSource, playbackState, seekHandler, stallDetector, retryPolicy, requestFactory, errorReporter, statsCollector, clockSync, timelineProvider);
    }
}
