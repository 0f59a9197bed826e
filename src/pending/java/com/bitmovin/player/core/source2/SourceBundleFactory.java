package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.core.ads.AdScheduleSet;
import com.bitmovin.player.core.buffer.BufferLevelSource;
import com.bitmovin.player.core.cast.StreamSelector;
import com.bitmovin.player.core.download.DownloadQualityTranslator;
import com.bitmovin.player.core.download.LevelProvider;
import com.bitmovin.player.core.download.LiveConfigProvider;
import com.bitmovin.player.core.download.OfflineKeyStore;
import com.bitmovin.player.core.drm.DrmConfig;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.mediasource.BitrateEstimator;
import com.bitmovin.player.core.mediasource.MediaSourceListener;
import com.bitmovin.player.core.mediasource.PlaybackClock;
import com.bitmovin.player.core.metadata.AudioTracks;
import com.bitmovin.player.core.metadata.ManifestSource;
import com.bitmovin.player.core.quality.ConnectionQualityTracker;
import com.bitmovin.player.core.source.MediaSourceProvider;
import com.bitmovin.player.core.storage.TrackMetadata;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.telemetry.ErrorHandler;
import com.bitmovin.player.core.telemetry.EventBus;
import com.bitmovin.player.core.telemetry.MetricsSink;
import com.bitmovin.player.core.thumbnail.ThumbnailTimeline;
import com.bitmovin.player.core.timeshift.SegmentTimes;
import com.bitmovin.player.core.timeshift.SourceDurationTracker;
import com.bitmovin.player.core.tracks.ManifestParser;
import com.bitmovin.player.core.tracks.SegmentStore;
import com.bitmovin.player.core.tracks.StreamRequester;
import com.bitmovin.player.core.track.TrackIdMapper;
import com.bitmovin.player.core.transform.NetworkState;
import com.bitmovin.player.core.videoquality.QualitySession;
import com.bitmovin.player.core.videoquality.SessionState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceBundleFactory implements Factory<SourceBundle> {
    private final Provider<ExoPlayerAdapter> playerConfig;
    private final Provider<EventDispatcher> sourceOptions;
    private final Provider<StreamSelector> streamSelector;
    private final Provider<SourceDurationTracker> mediaTracks;
    private final Provider<MediaSourceListener> seekState;
    private final Provider<ThumbnailTimeline> timeline;
    private final Provider<AdScheduleSet> qualityPolicy;
    private final Provider<MediaSourceProvider> adaptation;
    private final Provider<QualitySession> mediaCodec;
    private final Provider<ManifestSource> textTracks;
    private final Provider<AudioTracks> audioTracks;
    private final Provider<NetworkState> networkState;
    private final Provider<SegmentTimes> segmentTimes;
    private final Provider<DrmConfig> drmConfig;
    private final Provider<PlaybackClock> playbackClock;
    private final Provider<BitrateEstimator> bitrateEstimator;
    private final Provider<BufferLevelSource> cdnSelector;
    private final Provider<DownloadQualityTranslator> latencyTracker;
    private final Provider<LevelProvider> levelProvider;
    private final Provider<LiveConfigProvider> liveConfigProvider;
    private final Provider<SessionState> sessionState;
    private final Provider<EventBus> eventBus;
    private final Provider<MetricsSink> metricsSink;
    private final Provider<ErrorHandler> errorHandler;
    private final Provider<TrackIdMapper> chunkSource;
    private final Provider<ManifestParser> manifestParser;
    private final Provider<StreamRequester> streamRequester;
    private final Provider<SegmentStore> segmentStore;
    private final Provider<ConnectionQualityTracker> scheduler;
    private final Provider<TrackMetadata> hlsParser;
    private final Provider<OfflineKeyStore> keyStore;
    private final Provider<SourceLiveConfig> sourceLiveConfig;

    public SourceBundleFactory(Provider<ExoPlayerAdapter> playerConfig, Provider<EventDispatcher> sourceOptions, Provider<StreamSelector> streamSelector, Provider<SourceDurationTracker> mediaTracks, Provider<MediaSourceListener> seekState, Provider<ThumbnailTimeline> timeline, Provider<AdScheduleSet> qualityPolicy, Provider<MediaSourceProvider> adaptation, Provider<QualitySession> mediaCodec, Provider<ManifestSource> textTracks, Provider<AudioTracks> audioTracks, Provider<NetworkState> networkState, Provider<SegmentTimes> segmentTimes, Provider<DrmConfig> drmConfig, Provider<PlaybackClock> playbackClock, Provider<BitrateEstimator> bitrateEstimator, Provider<BufferLevelSource> cdnSelector, Provider<DownloadQualityTranslator> latencyTracker, Provider<LevelProvider> levelProvider, Provider<LiveConfigProvider> liveConfigProvider, Provider<SessionState> sessionState, Provider<EventBus> eventBus, Provider<MetricsSink> metricsSink, Provider<ErrorHandler> errorHandler, Provider<TrackIdMapper> chunkSource, Provider<ManifestParser> manifestParser, Provider<StreamRequester> streamRequester, Provider<SegmentStore> segmentStore, Provider<ConnectionQualityTracker> scheduler, Provider<TrackMetadata> hlsParser, Provider<OfflineKeyStore> keyStore, Provider<SourceLiveConfig> sourceLiveConfig) {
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
        return newInstance(this.playerConfig.get(), this.sourceOptions.get(), this.streamSelector.get(), this.mediaTracks.get(), this.seekState.get(), this.timeline.get(), this.qualityPolicy.get(), this.adaptation.get(), this.mediaCodec.get(), this.textTracks.get(), this.audioTracks.get(), this.networkState.get(), this.segmentTimes.get(), this.drmConfig.get(), this.playbackClock.get(), this.bitrateEstimator.get(), this.cdnSelector.get(), this.latencyTracker.get(), this.levelProvider.get(), this.liveConfigProvider.get(), this.sessionState.get(), this.eventBus.get(), this.metricsSink.get(), this.errorHandler.get(), this.chunkSource.get(), this.manifestParser.get(), this.streamRequester.get(), this.segmentStore.get(), this.scheduler.get(), this.hlsParser.get(), this.keyStore.get(), this.sourceLiveConfig.get());
    }

    public static SourceBundleFactory create(Provider<ExoPlayerAdapter> playerConfig, Provider<EventDispatcher> sourceOptions, Provider<StreamSelector> streamSelector, Provider<SourceDurationTracker> mediaTracks, Provider<MediaSourceListener> seekState, Provider<ThumbnailTimeline> timeline, Provider<AdScheduleSet> qualityPolicy, Provider<MediaSourceProvider> adaptation, Provider<QualitySession> mediaCodec, Provider<ManifestSource> textTracks, Provider<AudioTracks> audioTracks, Provider<NetworkState> networkState, Provider<SegmentTimes> segmentTimes, Provider<DrmConfig> drmConfig, Provider<PlaybackClock> playbackClock, Provider<BitrateEstimator> bitrateEstimator, Provider<BufferLevelSource> cdnSelector, Provider<DownloadQualityTranslator> latencyTracker, Provider<LevelProvider> levelProvider, Provider<LiveConfigProvider> liveConfigProvider, Provider<SessionState> sessionState, Provider<EventBus> eventBus, Provider<MetricsSink> metricsSink, Provider<ErrorHandler> errorHandler, Provider<TrackIdMapper> chunkSource, Provider<ManifestParser> manifestParser, Provider<StreamRequester> streamRequester, Provider<SegmentStore> segmentStore, Provider<ConnectionQualityTracker> scheduler, Provider<TrackMetadata> hlsParser, Provider<OfflineKeyStore> keyStore, Provider<SourceLiveConfig> sourceLiveConfig) {
        return new SourceBundleFactory(playerConfig, sourceOptions, streamSelector, mediaTracks, seekState, timeline, qualityPolicy, adaptation, mediaCodec, textTracks, audioTracks, networkState, segmentTimes, drmConfig, playbackClock, bitrateEstimator, cdnSelector, latencyTracker, levelProvider, liveConfigProvider, sessionState, eventBus, metricsSink, errorHandler, chunkSource, manifestParser, streamRequester, segmentStore, scheduler, hlsParser, keyStore, sourceLiveConfig);
    }

    public static SourceBundle newInstance(ExoPlayerAdapter playerConfig, EventDispatcher sourceOptions, StreamSelector streamSelector, SourceDurationTracker mediaTracks, MediaSourceListener seekState, ThumbnailTimeline timeline, AdScheduleSet qualityPolicy, MediaSourceProvider adaptation, QualitySession mediaCodec, ManifestSource textTracks, AudioTracks audioTracks, NetworkState networkState, SegmentTimes segmentTimes, DrmConfig drmConfig, PlaybackClock playbackClock, BitrateEstimator bitrateEstimator, BufferLevelSource cdnSelector, DownloadQualityTranslator latencyTracker, LevelProvider levelProvider, LiveConfigProvider liveConfigProvider, SessionState sessionState, EventBus eventBus, MetricsSink metricsSink, ErrorHandler errorHandler, TrackIdMapper chunkSource, ManifestParser manifestParser, StreamRequester streamRequester, SegmentStore segmentStore, ConnectionQualityTracker scheduler, TrackMetadata hlsParser, OfflineKeyStore keyStore, SourceLiveConfig sourceLiveConfig) {
        return new SourceBundle(playerConfig, sourceOptions, streamSelector, mediaTracks, seekState, timeline, qualityPolicy, adaptation, mediaCodec, textTracks, audioTracks, networkState, segmentTimes, drmConfig, playbackClock, bitrateEstimator, cdnSelector, latencyTracker, levelProvider, liveConfigProvider, sessionState, eventBus, metricsSink, errorHandler, chunkSource, manifestParser, streamRequester, segmentStore, scheduler, hlsParser, keyStore, sourceLiveConfig);
    }
}
