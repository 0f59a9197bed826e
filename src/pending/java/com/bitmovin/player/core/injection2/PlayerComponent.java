package com.bitmovin.player.core.injection2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.adconfig.AdManifestFactory;
import com.bitmovin.player.core.adinsertion.AdInsertionFactory;
import com.bitmovin.player.core.adplayback.AdPlaybackFactory;
import com.bitmovin.player.core.adplayback.AdPlaybackStateFactory;
import com.bitmovin.player.core.adplayback.AdRequestFactory;
import com.bitmovin.player.core.adplayback.AdRequestQueueFactory;
import com.bitmovin.player.core.ads.AdComponentFactory;
import com.bitmovin.player.core.ads.AdErrorFactory;
import com.bitmovin.player.core.ads2.AdManagerFactory;
import com.bitmovin.player.core.ads.AdServiceFactory;
import com.bitmovin.player.core.ads.AdStateFactory;
import com.bitmovin.player.core.ads.PlaybackSource;
import com.bitmovin.player.core.ads.PlaybackSourceFactory;
import com.bitmovin.player.core.adscheduler.AdSchedulerFactory;
import com.bitmovin.player.core.adsession.AdSessionConfigFactory;
import com.bitmovin.player.core.adsession.AdSessionEventsFactory;
import com.bitmovin.player.core.adsession.AdSessionFactory;
import com.bitmovin.player.core.adsession.AdSessionScopeFactory;
import com.bitmovin.player.core.adsession.AdSessionStateFactory;
import com.bitmovin.player.core.ads2.AdsHelperFactory;
import com.bitmovin.player.core.adsettings.AdSettingsFactory;
import com.bitmovin.player.core.analytics.AnalyticsFactory;
import com.bitmovin.player.core.analytics.AnalyticsSessionFactory;
import com.bitmovin.player.core.analytics.SourceAnalyticsFactory;
import com.bitmovin.player.core.audioquality.AudioQualityEventsFactory;
import com.bitmovin.player.core.audioquality.AudioQualityFactory;
import com.bitmovin.player.core.audioquality.AudioQualityTracksFactory;
import com.bitmovin.player.core.audioquality.CastAudioQualityFactory;
import com.bitmovin.player.core.audiotrack.AudioTrackEventsFactory;
import com.bitmovin.player.core.audiotrack.AudioTrackSelectionFactory;
import com.bitmovin.player.core.audiotrack.AudioTrackServiceFactory;
import com.bitmovin.player.core.audiotrack.AudioTrackSwitchFactory;
import com.bitmovin.player.core.audiotrack.AudioTracksFactory;
import com.bitmovin.player.core.audiotrack.CastAudioTrackFactory;
import com.bitmovin.player.core.audiotrack.SourceAudioTrackFactory;
import com.bitmovin.player.core.timeshift.BufferFactory;
import com.bitmovin.player.core.buffer.BufferStateFactory;
import com.bitmovin.player.core.caption.CaptionFactory;
import com.bitmovin.player.core.caption.CaptionStateFactory;
import com.bitmovin.player.core.cast.CastControllerFactory;
import com.bitmovin.player.core.cast.CastMediaLoaderFactory;
import com.bitmovin.player.core.cast.CastMessageFactory;
import com.bitmovin.player.core.cast.CastMuteFactory;
import com.bitmovin.player.core.cast.CastPlayerFactory;
import com.bitmovin.player.core.cast.CastQueueFactory;
import com.bitmovin.player.core.cast.CastQueueHolderFactory;
import com.bitmovin.player.core.cast.CastRequestFactory;
import com.bitmovin.player.core.cast.CastSourceFactory;
import com.bitmovin.player.core.cast.CastStateFactory;
import com.bitmovin.player.core.cast.CastSubtitleFactory;
import com.bitmovin.player.core.cast.CastTrackFactory;
import com.bitmovin.player.core.cast.CastVolumeFactory;
import com.bitmovin.player.core.cast.PlayerSwitchFactory;
import com.bitmovin.player.core.device.DeviceFactory;
import com.bitmovin.player.core.event.AdInfoFactory;
import com.bitmovin.player.core.event.EventBusFactory;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.exoplayer.ExoConfigFactory;
import com.bitmovin.player.core.exo.ExoPlayerConfig;
import com.bitmovin.player.core.exoplayer.ExoPlayerFactory;
import com.bitmovin.player.core.exoplayer.MediaSourceFactory;
import com.bitmovin.player.core.timeshift.TrackerFactory;
import com.bitmovin.player.core.factory2.AdConfigFactory;
import com.bitmovin.player.core.factory2.AdEventsFactory;
import com.bitmovin.player.core.factory2.AdLoaderFactory;
import com.bitmovin.player.core.factory2.AdLoaderStateFactory;
import com.bitmovin.player.core.factory2.AdManifestLoaderFactory;
import com.bitmovin.player.core.factory2.AdPlayerFactory;
import com.bitmovin.player.core.factory2.AdTrackingFactory;
import com.bitmovin.player.core.factory2.AdViewFactory;
import com.bitmovin.player.core.factory2.ApplicationFactory;
import com.bitmovin.player.core.factory2.CastSessionFactory;
import com.bitmovin.player.core.factory2.ClockTickerFactory;
import com.bitmovin.player.core.factory2.DecoderConfigFactory;
import com.bitmovin.player.core.factory2.ExecutorFactory;
import com.bitmovin.player.core.factory2.FactoryModule;
import com.bitmovin.player.core.timeshift.HandlerFactory;
import com.bitmovin.player.core.factory2.LatencyConfigFactory;
import com.bitmovin.player.core.factory2.LiveConfigFactory;
import com.bitmovin.player.core.factory2.LoaderModuleFactory;
import com.bitmovin.player.core.factory2.MainHandlerFactory;
import com.bitmovin.player.core.factory2.ModuleFactory;
import com.bitmovin.player.core.factory2.NetworkConfigFactory;
import com.bitmovin.player.core.factory2.PlaylistOptionsFactory;
import com.bitmovin.player.core.factory2.RemoteControlFactory;
import com.bitmovin.player.core.factory2.RendererFactory;
import com.bitmovin.player.core.factory2.SeekHandlerFactory;
import com.bitmovin.player.core.factory2.SourceConfigFactory;
import com.bitmovin.player.core.factory2.SourceEventsFactory;
import com.bitmovin.player.core.factory2.ThumbnailConfigFactory;
import com.bitmovin.player.core.factory2.TimelineConfigFactory;
import com.bitmovin.player.core.factory2.VrConfigFactory;
import com.bitmovin.player.core.factory2.WebFactory;
import com.bitmovin.player.core.latency.LatencyControlFactory;
import com.bitmovin.player.core.latency.LatencyServiceFactory;
import com.bitmovin.player.core.latency.LiveLatencyFactory;
import com.bitmovin.player.core.loading.LoadControlFactory;
import com.bitmovin.player.core.loading.LoadingErrorFactory;
import com.bitmovin.player.core.loading.LoadingStateFactory;
import com.bitmovin.player.core.loading.SourceLoaderFactory;
import com.bitmovin.player.core.media.MediaIndexFactory;
import com.bitmovin.player.core.media.MediaLoaderFactory;
import com.bitmovin.player.core.media.MediaSourceHolderFactory;
import com.bitmovin.player.core.media.MediaSourceRegistryFactory;
import com.bitmovin.player.core.media.MediaTrackerFactory;
import com.bitmovin.player.core.media.MediaTrackingFactory;
import com.bitmovin.player.core.media.MediaTrackingServiceFactory;
import com.bitmovin.player.core.media.SourceFactory;
import com.bitmovin.player.core.mediaitem.MediaItemFactory;
import com.bitmovin.player.core.mediatrack.MediaTrackServiceFactory;
import com.bitmovin.player.core.mediatrack.SourceTrackStateFactory;
import com.bitmovin.player.core.mediatrack.TrackClockFactory;
import com.bitmovin.player.core.mediatrack.TrackEventsFactory;
import com.bitmovin.player.core.mediatrack.TrackFilterFactory;
import com.bitmovin.player.core.mediatrack.TrackSelectionFactory;
import com.bitmovin.player.core.mediatrack.TrackServiceFactory;
import com.bitmovin.player.core.mediatrack.TrackSwitchFactory;
import com.bitmovin.player.core.mediatrack.TrackTranslatorFactory;
import com.bitmovin.player.core.metadata.MetadataConfigFactory;
import com.bitmovin.player.core.metadata.MetadataExecutorFactory;
import com.bitmovin.player.core.metadata.MetadataServiceFactory;
import com.bitmovin.player.core.metadata.MetadataTypesFactory;
import com.bitmovin.player.core.metadatadecoder.MetadataDecoderFactory;
import com.bitmovin.player.core.metadatadecoder.MetadataDecodingFactory;
import com.bitmovin.player.core.metadataevent.MetadataEventFactory;
import com.bitmovin.player.core.metadataparser.MetadataParserFactory;
import com.bitmovin.player.core.pipeline.DisplayFactory;
import com.bitmovin.player.core.pipeline.PipelineConfigFactory;
import com.bitmovin.player.core.pipeline.PipelineFactory;
import com.bitmovin.player.core.timeshift.SessionFactory;
import com.bitmovin.player.core.playback.CastPlaybackFactory;
import com.bitmovin.player.core.playback.CastTimeFactory;
import com.bitmovin.player.core.playback.ExoPlayerStateFactory;
import com.bitmovin.player.core.playback.PlaybackIndexFactory;
import com.bitmovin.player.core.playback.PlaybackInfoFactory;
import com.bitmovin.player.core.playback.PlaybackServiceFactory;
import com.bitmovin.player.core.playback.PlaybackSpeedFactory;
import com.bitmovin.player.core.playback.PlaybackStatusFactory;
import com.bitmovin.player.core.playback.PlaybackTimeFactory;
import com.bitmovin.player.core.playback.SourcePlaybackFactory;
import com.bitmovin.player.core.playback.SourceTimeFactory;
import com.bitmovin.player.core.playback.TimeChangeFactory;
import com.bitmovin.player.core.playback.TimeServiceFactory;
import com.bitmovin.player.core.player.PlayerFactory;
import com.bitmovin.player.core.service.InjectionFactory;
import com.bitmovin.player.core.source2.CastApiFactory;
import com.bitmovin.player.core.source2.CastSwitchFactory;
import com.bitmovin.player.core.source2.ClockFactory;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.source2.MediaSourceBuilderFactory;
import com.bitmovin.player.core.source2.PlaybackControlFactory;
import com.bitmovin.player.core.source2.PlaybackStateFactory;
import com.bitmovin.player.core.source2.PlayerApiFactory;
import com.bitmovin.player.core.source2.PlaylistController;
import com.bitmovin.player.core.source2.PlaylistControllerFactory;
import com.bitmovin.player.core.source2.PlaylistHolder;
import com.bitmovin.player.core.source2.PlaylistHolderFactory;
import com.bitmovin.player.core.source2.SeekControlFactory;
import com.bitmovin.player.core.source2.SeekPolicyFactory;
import com.bitmovin.player.core.source2.SeekProcessorFactory;
import com.bitmovin.player.core.source2.SeekServiceFactory;
import com.bitmovin.player.core.source2.ServiceFactory;
import com.bitmovin.player.core.source2.SourceBundleFactory;
import com.bitmovin.player.core.source2.SourceRegistryFactory;
import com.bitmovin.player.core.source2.SourceState;
import com.bitmovin.player.core.source2.SourceStateFactory;
import com.bitmovin.player.core.source2.SourceStorageFactory;
import com.bitmovin.player.core.source2.SourceWarningFactory;
import com.bitmovin.player.core.sourceloader.LiveLoaderFactory;
import com.bitmovin.player.core.sourceloader.LoaderCacheFactory;
import com.bitmovin.player.core.sourceloader.LoaderSetupFactory;
import com.bitmovin.player.core.sourceloader.SourceLoaderServiceFactory;
import com.bitmovin.player.core.storage.SourceCacheFactory;
import com.bitmovin.player.core.storage.StorageFactory;
import com.bitmovin.player.core.store.PlaylistStoreFactory;
import com.bitmovin.player.core.store.ScopeFactory;
import com.bitmovin.player.core.store.SourceScopeFactory;
import com.bitmovin.player.core.store.SourceStoreFactory;
import com.bitmovin.player.core.store.StoreFactory;
import com.bitmovin.player.core.subtitle.SubtitleFactory;
import com.bitmovin.player.core.subtitle.SubtitleServiceFactory;
import com.bitmovin.player.core.subtitle.SubtitleTrackFactory;
import com.bitmovin.player.core.subtitletrack.CastSubtitleTrackFactory;
import com.bitmovin.player.core.subtitletrack.SubtitleEventsFactory;
import com.bitmovin.player.core.subtitletrack.SubtitleFormatFactory;
import com.bitmovin.player.core.subtitletrack.SubtitleSelectionFactory;
import com.bitmovin.player.core.subtitletrack.SubtitleSwitchFactory;
import com.bitmovin.player.core.subtitletrack.SubtitleTracksFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailFetcherFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailLoaderFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailParserFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailServiceFactory;
import com.bitmovin.player.core.sync.TimeSynchronizerFactory;
import com.bitmovin.player.core.time.TimerFactory;
import com.bitmovin.player.core.timeline.TimelineFactory;
import com.bitmovin.player.core.timeline.TimelineParserFactory;
import com.bitmovin.player.core.track.SelectorFactory;
import com.bitmovin.player.core.track.TrackSelectorFactory;
import com.bitmovin.player.core.track.TrackStateFactory;
import com.bitmovin.player.core.video.VideoRendererFactory;
import com.bitmovin.player.core.videoquality.CastVideoQualityFactory;
import com.bitmovin.player.core.videoquality.VideoQualityEventsFactory;
import com.bitmovin.player.core.videoquality.VideoQualityFactory;
import com.bitmovin.player.core.videoquality.VideoQualityPolicyFactory;
import com.bitmovin.player.core.videoquality.VideoQualitySwitchFactory;
import com.bitmovin.player.core.videoquality.VideoQualityTracksFactory;
import com.bitmovin.player.core.vr.VrControlFactory;
import com.bitmovin.player.core.vr.VrHandlerFactory;
import com.bitmovin.player.core.factory2.VrRendererFactory;
import com.bitmovin.player.core.vr.VrStateFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class PlayerComponent {
  public static PlayerComponent3.PlayerProviderFactory factory() {
    return new PlayerComponentFactory();
  }

  private static final class PlayerComponentFactory implements PlayerComponent3.PlayerProviderFactory {
    @Override
    public PlayerComponent3 create2(Context context, PlayerConfig config, LicenseKeyHolder licenseKeyHolder,
        ExoPlayerConfig exoPlayerConfig) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(config);
      Preconditions.checkNotNull(licenseKeyHolder);
      Preconditions.checkNotNull(exoPlayerConfig);
      return new PlayerComponentImpl(new FactoryModule(), context, config, licenseKeyHolder, exoPlayerConfig);
    }
  }

  private static final class PlayerComponentImpl implements PlayerComponent3 {
    private Provider bufferStateProvider;
    private Provider playbackStateProvider;
    private Provider analyticsProvider;
    private Provider deviceProvider;
    private Provider vrConfigProvider;
    private Provider vrRendererProvider;
    private Provider vrHandlerProvider;
    private Provider subtitleProvider;
    private Provider captionProvider;
    private Provider webProvider;
    private Provider adComponentProvider;
    private Provider rendererProvider;
    private Provider clockTickerProvider;
    private Provider adsHelperProvider;
    private Provider adLoaderProvider;
    private Provider pipelineProvider;
    private Provider castSessionProvider;
    private Provider castRequestProvider;
    private Provider castSourceProvider;
    private Provider adInfoProvider;
    private Provider castQueueProvider;
    private Provider castQueueHolderProvider;
    private Provider playerProvider;
    private Provider sessionProvider;
    private Provider displayProvider;
    private Provider mainHandlerProvider;
    private Provider executorProvider;
    private Provider playerConfigProvider;
    private Provider timelineProvider;
    private Provider contextProvider;
    private Provider moduleProvider;
    private Provider applicationProvider;
    private Provider eventBusProvider;
    private Provider scopeProvider;
    private Provider handlerProvider;
    private Provider storeProvider;
    private Provider clockProvider;
    private Provider storageProvider;
    private Provider loaderModuleProvider;
    private Provider licenseProvider;
    private Provider serviceProvider;
    private Provider injectionProvider;
    private Provider sourceProvider;
    private Provider selectorProvider;
    private Provider trackSelectorProvider;
    private Provider trackerProvider;
    private Provider timerProvider;
    private Provider timeSynchronizerProvider;
    private Provider mediaSourceProvider;
    private Provider videoRendererProvider;
    private Provider exoPlayerConfigProvider;
    private Provider exoPlayerProvider;
    private Provider bufferProvider;
    private final PlayerComponentImpl playerComponentImpl = this;

    @Override
    public Player getPlayer() {
      return (Player) playerProvider.get();
    }

    private PlayerComponentImpl(FactoryModule factoryModule, Context context, PlayerConfig config,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
      initialize(factoryModule, context, config, licenseKeyHolder, exoPlayerConfig);
    }

    private void initialize(FactoryModule factoryModule, Context context, PlayerConfig config,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
      playerConfigProvider = InstanceFactory.create(config);
      eventBusProvider = DoubleCheck.provider(EventBusFactory.create(applicationProvider = DoubleCheck.provider(ApplicationFactory.create(factoryModule,
          moduleProvider = DoubleCheck.provider(ModuleFactory.create(factoryModule, contextProvider = InstanceFactory.create(context)))))));
      scopeProvider = DoubleCheck.provider(ScopeFactory.create());
      Provider handler = handlerProvider = DoubleCheck.provider(HandlerFactory.create(playerConfigProvider));
      storeProvider = DoubleCheck.provider(StoreFactory.create(scopeProvider, handler));
      clockProvider = DoubleCheck.provider(ClockFactory.create(contextProvider, playerConfigProvider));
      storageProvider = DoubleCheck.provider(StorageFactory.create(contextProvider, eventBusProvider));
      loaderModuleProvider = DoubleCheck.provider(LoaderModuleFactory.create());
      licenseProvider = InstanceFactory.create(licenseKeyHolder);
      Provider service = serviceProvider = DoubleCheck.provider(ServiceFactory.create(loaderModuleProvider));
      injectionProvider = DoubleCheck.provider(InjectionFactory.create(loaderModuleProvider, eventBusProvider, licenseProvider, clockProvider, storageProvider, service));
      sourceProvider = DoubleCheck.provider(SourceFactory.create(storeProvider));
      Provider selector = selectorProvider = DoubleCheck.provider(SelectorFactory.create(playerConfigProvider));
      trackSelectorProvider = DoubleCheck.provider(TrackSelectorFactory.create(contextProvider, selector, playerConfigProvider));
      trackerProvider = DoubleCheck.provider(TrackerFactory.create());
      Provider timeSynchronizer = timeSynchronizerProvider = DoubleCheck.provider(TimeSynchronizerFactory.create(timerProvider = DoubleCheck.provider(TimerFactory.create())));
      mediaSourceProvider = DoubleCheck.provider(MediaSourceFactory.create(loaderModuleProvider, timeSynchronizer, storageProvider));
      videoRendererProvider = DoubleCheck.provider(VideoRendererFactory.create());
      Factory factory = (Factory) (exoPlayerConfigProvider = InstanceFactory.create(exoPlayerConfig));
      exoPlayerProvider = DoubleCheck.provider(ExoPlayerFactory.create(contextProvider, storeProvider, loaderModuleProvider, eventBusProvider, trackSelectorProvider, trackerProvider, timeSynchronizerProvider, mediaSourceProvider, videoRendererProvider, factory));
      Provider buffer = bufferProvider = DoubleCheck.provider(BufferFactory.create());
      bufferStateProvider = DoubleCheck.provider(BufferStateFactory.create(eventBusProvider, clockProvider, buffer));
      playbackStateProvider = DoubleCheck.provider(PlaybackStateFactory.create(loaderModuleProvider, storeProvider, eventBusProvider, exoPlayerProvider));
      analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create());
      deviceProvider = DoubleCheck.provider(DeviceFactory.create(contextProvider, eventBusProvider));
      Provider vrRenderer = vrRendererProvider = DoubleCheck.provider(VrRendererFactory.create(vrConfigProvider = DoubleCheck.provider(VrConfigFactory.create())));
      vrHandlerProvider = DoubleCheck.provider(VrHandlerFactory.create(eventBusProvider, deviceProvider, vrRenderer));
      subtitleProvider = DoubleCheck.provider(SubtitleFactory.create(eventBusProvider));
      captionProvider = DoubleCheck.provider(CaptionFactory.create(eventBusProvider));
      webProvider = DoubleCheck.provider(WebFactory.create());
      Provider adComponent = adComponentProvider = DoubleCheck.provider(AdComponentFactory.create(eventBusProvider));
      rendererProvider = DoubleCheck.provider(RendererFactory.create(contextProvider, playerConfigProvider, storeProvider, adComponent));
      clockTickerProvider = DoubleCheck.provider(ClockTickerFactory.create(playerConfigProvider));
      Provider adsHelper = adsHelperProvider = DoubleCheck.provider(AdsHelperFactory.create());
      adLoaderProvider = DoubleCheck.provider(AdLoaderFactory.create(contextProvider, eventBusProvider, clockTickerProvider, adsHelper, playerConfigProvider));
      Provider castSession = castSessionProvider = DoubleCheck.provider(CastSessionFactory.create(pipelineProvider = DoubleCheck.provider(PipelineFactory.create()),
          contextProvider));
      castRequestProvider = DoubleCheck.provider(CastRequestFactory.create(loaderModuleProvider, storeProvider, eventBusProvider, castSession));
      castSourceProvider = DoubleCheck.provider(CastSourceFactory.create(applicationProvider, eventBusProvider));
      Provider adInfo = adInfoProvider = DoubleCheck.provider(AdInfoFactory.create(applicationProvider));
      Provider castQueue = castQueueProvider = DoubleCheck.provider(CastQueueFactory.create(storeProvider, eventBusProvider, adInfo));
      Provider castQueueHolder;
      castQueueHolderProvider = castQueueHolder = DoubleCheck.provider(CastQueueHolderFactory.create(castSessionProvider, castQueue));
      playerProvider = DoubleCheck.provider(PlayerFactory.create(playerConfigProvider, applicationProvider, eventBusProvider, storeProvider, clockProvider, storageProvider, injectionProvider, sourceProvider, exoPlayerProvider, bufferStateProvider, playbackStateProvider, analyticsProvider, vrHandlerProvider,
          subtitleProvider, captionProvider, webProvider, rendererProvider, adLoaderProvider, castRequestProvider, castSourceProvider, castQueueHolder));
      sessionProvider = DoubleCheck.provider(SessionFactory.create());
      displayProvider = DoubleCheck.provider(DisplayFactory.create(contextProvider));
      mainHandlerProvider = DoubleCheck.provider(MainHandlerFactory.create(factoryModule, contextProvider));
      executorProvider = DoubleCheck.provider(ExecutorFactory.create(factoryModule, contextProvider));
      timelineProvider = DoubleCheck.provider(TimelineFactory.create(bufferStateProvider));
    }

    @Override
    public PlaylistSourceProvider.PlaylistSourceFactory getPlaylistFactory() {
      return new PlaylistComponentFactory(playerComponentImpl);
    }
  }

  private static final class PlaylistComponentImpl implements PlaylistSourceProvider {
    private Provider adManifestLoaderProvider;
    private Provider adSessionEventsProvider;
    private Provider adSchedulerProvider;
    private Provider adSessionConfigProvider;
    private Provider sessionComponentFactoryProvider;
    private Provider adSessionStateProvider;
    private Provider adManagerProvider;
    private Provider adSessionProvider;
    private Provider adStateProvider;
    private Provider adServiceProvider;
    private Provider videoQualityPolicyProvider;
    private Provider pipelineConfigProvider;
    private Provider sourceStorageProvider;
    private Provider metadataConfigProvider;
    private Provider captionStateProvider;
    private Provider metadataParserProvider;
    private Provider vrStateProvider;
    private Provider analyticsSessionProvider;
    private Provider playerApiProvider;
    private Provider mediaItemProvider;
    private Provider subtitleTrackProvider;
    private Provider sourceWarningProvider;
    private Provider castMessageProvider;
    private Provider castStateProvider;
    private Provider castControllerProvider;
    private Provider castSubtitleProvider;
    private Provider castTrackProvider;
    private Provider castMediaLoaderProvider;
    private Provider castPlayerProvider;
    private Provider castSwitchProvider;
    private Provider castPlaybackProvider;
    private Provider remoteControlProvider;
    private Provider castTimeProvider;
    private Provider timeServiceProvider;
    private Provider playbackControlProvider;
    private Provider timeChangeProvider;
    private Provider subtitleServiceProvider;
    private Provider playlistConfigProvider;
    private Provider mediaSourceRegistryProvider;
    private Provider playlistOptionsProvider;
    private Provider mediaTrackerProvider;
    private Provider playlistStoreProvider;
    private Provider latencyControlProvider;
    private Provider playlistHolderProvider;
    private Provider loadingStateProvider;
    private Provider sourceRegistryProvider;
    private Provider mediaTrackServiceProvider;
    private Provider trackStateProvider;
    private Provider audioTrackSwitchProvider;
    private Provider mediaSourceBuilderProvider;
    private Provider seekPolicyProvider;
    private Provider playbackInfoProvider;
    private Provider seekControlProvider;
    private Provider mediaIndexProvider;
    private Provider castVideoQualityProvider;
    private Provider playbackIndexProvider;
    private Provider castAudioQualityProvider;
    private Provider exoPlayerStateProvider;
    private Provider castVolumeProvider;
    private Provider playbackServiceProvider;
    private Provider castMuteProvider;
    private Provider playbackTimeProvider;
    private Provider vrControlProvider;
    private Provider playbackSpeedProvider;
    private Provider castApiProvider;
    private Provider seekServiceProvider;
    private Provider playerSwitchProvider;
    private Provider playbackStatusProvider;
    private Provider castAudioTrackProvider;
    private Provider seekProcessorProvider;
    private Provider castSubtitleTrackProvider;
    private Provider seekHandlerProvider;
    private Provider playlistControllerProvider;
    private Provider audioTrackServiceProvider;
    private Provider adInsertionProvider;
    private Provider videoQualityProvider;
    private Provider adPlaybackStateProvider;
    private Provider audioQualityProvider;
    private Provider adRequestProvider;
    private Provider adSettingsProvider;
    private Provider adRequestQueueProvider;
    private Provider adConfigProvider;
    private Provider adPlaybackProvider;
    private Provider adManifestProvider;
    private Provider adSessionScopeProvider;
    private final PlaylistComponentImpl playlistComponentImpl = this;
    private final PlayerComponentImpl playerComponentImpl;

    private PlaylistComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistConfig config) {
      this.playerComponentImpl = playerComponentImpl;
      initialize(config);
    }

    private void initialize(PlaylistConfig config) {
      playlistConfigProvider = InstanceFactory.create(config);
      playlistOptionsProvider = DoubleCheck.provider(PlaylistOptionsFactory.create(playerComponentImpl.playerConfigProvider, playlistConfigProvider));
      playlistStoreProvider = DoubleCheck.provider(PlaylistStoreFactory.create(playerComponentImpl.storeProvider, playlistOptionsProvider));
      Provider playlistHolder = playlistHolderProvider = DoubleCheck.provider(PlaylistHolderFactory.create(playerComponentImpl.eventBusProvider, playlistStoreProvider, playlistConfigProvider, playerComponentImpl.playerConfigProvider));
      sourceRegistryProvider = DoubleCheck.provider(SourceRegistryFactory.create(playlistStoreProvider, playlistHolder));
      trackStateProvider = DoubleCheck.provider(TrackStateFactory.create(playerComponentImpl.storeProvider, sourceRegistryProvider));
      mediaSourceBuilderProvider = DoubleCheck.provider(MediaSourceBuilderFactory.create(playerComponentImpl.eventBusProvider, playerComponentImpl.contextProvider, playerComponentImpl.playerConfigProvider, sourceRegistryProvider, playerComponentImpl.trackSelectorProvider, trackStateProvider, playerComponentImpl.exoPlayerProvider));
      playbackInfoProvider = DoubleCheck.provider(PlaybackInfoFactory.create(playlistStoreProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.sessionProvider, playerComponentImpl.loaderModuleProvider, playerComponentImpl.playerConfigProvider, sourceRegistryProvider));
      playbackIndexProvider = DoubleCheck.provider(PlaybackIndexFactory.create(mediaIndexProvider = DoubleCheck.provider(MediaIndexFactory.create(sourceRegistryProvider))));
      exoPlayerStateProvider = DoubleCheck.provider(ExoPlayerStateFactory.create(playerComponentImpl.exoPlayerProvider));
      playbackServiceProvider = DoubleCheck.provider(PlaybackServiceFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, playbackInfoProvider, playbackIndexProvider, exoPlayerStateProvider, sourceRegistryProvider));
      playbackTimeProvider = DoubleCheck.provider(PlaybackTimeFactory.create(playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider));
      playbackSpeedProvider = DoubleCheck.provider(PlaybackSpeedFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.eventBusProvider));
      seekServiceProvider = DoubleCheck.provider(SeekServiceFactory.create(playlistStoreProvider, sourceRegistryProvider, playbackServiceProvider));
      playbackStatusProvider = DoubleCheck.provider(PlaybackStatusFactory.create(playlistStoreProvider));
      seekHandlerProvider = DoubleCheck.provider(SeekHandlerFactory.create(seekProcessorProvider = DoubleCheck.provider(SeekProcessorFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, sourceRegistryProvider, seekServiceProvider, playbackStatusProvider)),
          playbackServiceProvider));
      audioTrackServiceProvider = DoubleCheck.provider(AudioTrackServiceFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.exoPlayerProvider));
      videoQualityProvider = DoubleCheck.provider(VideoQualityFactory.create(playerComponentImpl.eventBusProvider, playerComponentImpl.displayProvider, sourceRegistryProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.selectorProvider, playerComponentImpl.applicationProvider));
      audioQualityProvider = DoubleCheck.provider(AudioQualityFactory.create(playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.selectorProvider, playerComponentImpl.applicationProvider));
      adSettingsProvider = DoubleCheck.provider(AdSettingsFactory.create());
      adManifestLoaderProvider = DoubleCheck.provider(AdManifestLoaderFactory.create(adManifestProvider = DoubleCheck.provider(AdManifestFactory.create(adConfigProvider = DoubleCheck.provider(AdConfigFactory.create(playerComponentImpl.playerConfigProvider))))));
      adSchedulerProvider = DoubleCheck.provider(AdSchedulerFactory.create(playerComponentImpl.loaderModuleProvider, adManifestLoaderProvider, adSettingsProvider));
      // Hands out a new session component factory on every request.
      sessionComponentFactoryProvider = new Provider() {
        @Override
        public PlaybackSourceProvider.SourceFactory get() {
          return new SessionComponentFactory(PlaylistComponentImpl.this.playerComponentImpl, PlaylistComponentImpl.this.playlistComponentImpl);
        }
      };
      adManagerProvider = DoubleCheck.provider(AdManagerFactory.create(playerComponentImpl.eventBusProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.webProvider, adSettingsProvider, adSchedulerProvider, sessionComponentFactoryProvider, playerComponentImpl.adLoaderProvider));
      adStateProvider = DoubleCheck.provider(AdStateFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, adManagerProvider));
      videoQualityPolicyProvider = DoubleCheck.provider(VideoQualityPolicyFactory.create(playerComponentImpl.mediaSourceProvider, playerComponentImpl.sessionProvider));
      sourceStorageProvider = DoubleCheck.provider(SourceStorageFactory.create(playerComponentImpl.storageProvider, playerComponentImpl.exoPlayerProvider, sourceRegistryProvider));
      captionStateProvider = DoubleCheck.provider(CaptionStateFactory.create(playbackServiceProvider));
      vrStateProvider = DoubleCheck.provider(VrStateFactory.create(playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.deviceProvider, playerComponentImpl.vrHandlerProvider, playerComponentImpl.vrRendererProvider));
      playerApiProvider = DoubleCheck.provider(PlayerApiFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, playbackServiceProvider, playbackTimeProvider, playbackSpeedProvider, seekHandlerProvider, audioTrackServiceProvider, videoQualityProvider, audioQualityProvider, adManagerProvider, adStateProvider, videoQualityPolicyProvider, sourceStorageProvider, captionStateProvider, vrStateProvider,
          playerComponentImpl.vrHandlerProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.exoPlayerProvider));
      mediaItemProvider = DoubleCheck.provider(MediaItemFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.licenseProvider, playerComponentImpl.clockProvider, playerComponentImpl.mainHandlerProvider, playerComponentImpl.serviceProvider, playerComponentImpl.sessionProvider));
      subtitleTrackProvider = DoubleCheck.provider(SubtitleTrackFactory.create(playlistStoreProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider));
      sourceWarningProvider = DoubleCheck.provider(SourceWarningFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.exoPlayerProvider));
      castMessageProvider = DoubleCheck.provider(CastMessageFactory.create(playerComponentImpl.pipelineProvider, playerComponentImpl.loaderModuleProvider, playerComponentImpl.eventBusProvider));
      castStateProvider = DoubleCheck.provider(CastStateFactory.create(playerComponentImpl.castSessionProvider, sourceRegistryProvider, playerComponentImpl.storeProvider, playerComponentImpl.loaderModuleProvider));
      castControllerProvider = DoubleCheck.provider(CastControllerFactory.create(playerComponentImpl.playerConfigProvider, playerComponentImpl.pipelineProvider, sourceRegistryProvider, playerComponentImpl.castSessionProvider, castMessageProvider, castStateProvider));
      Provider castSubtitle = castSubtitleProvider = DoubleCheck.provider(CastSubtitleFactory.create(playerComponentImpl.eventBusProvider, subtitleTrackProvider));
      castTrackProvider = DoubleCheck.provider(CastTrackFactory.create(castStateProvider, castSubtitle));
      castMediaLoaderProvider = DoubleCheck.provider(CastMediaLoaderFactory.create(playerComponentImpl.castSessionProvider, castTrackProvider, playerComponentImpl.adInfoProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.applicationProvider));
      castPlayerProvider = DoubleCheck.provider(CastPlayerFactory.create(playerComponentImpl.castSessionProvider, playerComponentImpl.applicationProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider, castMediaLoaderProvider, castStateProvider));
      castSwitchProvider = DoubleCheck.provider(CastSwitchFactory.create(playlistStoreProvider, sourceRegistryProvider, castControllerProvider, playerComponentImpl.castSessionProvider, castPlayerProvider, playerComponentImpl.applicationProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider));
      Provider castPlayback = castPlaybackProvider = DoubleCheck.provider(CastPlaybackFactory.create(castPlayerProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider));
      remoteControlProvider = DoubleCheck.provider(RemoteControlFactory.create(castSwitchProvider, castPlayback));
      castTimeProvider = DoubleCheck.provider(CastTimeFactory.create(castPlayerProvider));
      timeServiceProvider = DoubleCheck.provider(TimeServiceFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playbackTimeProvider, castTimeProvider));
      playbackControlProvider = DoubleCheck.provider(PlaybackControlFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, seekHandlerProvider, remoteControlProvider, timeServiceProvider));
      timeChangeProvider = DoubleCheck.provider(TimeChangeFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider, timeServiceProvider));
      subtitleServiceProvider = DoubleCheck.provider(SubtitleServiceFactory.create(playlistStoreProvider, playlistHolderProvider, sourceRegistryProvider, playerComponentImpl.eventBusProvider, mediaSourceBuilderProvider, castControllerProvider, seekHandlerProvider, remoteControlProvider));
      mediaSourceRegistryProvider = DoubleCheck.provider(MediaSourceRegistryFactory.create(sourceRegistryProvider, playerComponentImpl.sourceProvider));
      mediaTrackerProvider = DoubleCheck.provider(MediaTrackerFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.trackerProvider));
      latencyControlProvider = DoubleCheck.provider(LatencyControlFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.mediaSourceProvider));
      loadingStateProvider = DoubleCheck.provider(LoadingStateFactory.create(playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider));
      mediaTrackServiceProvider = DoubleCheck.provider(MediaTrackServiceFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.exoPlayerProvider));
      audioTrackSwitchProvider = DoubleCheck.provider(AudioTrackSwitchFactory.create(playlistStoreProvider, playerComponentImpl.loaderModuleProvider, audioTrackServiceProvider));
      seekPolicyProvider = DoubleCheck.provider(SeekPolicyFactory.create(seekServiceProvider, playerComponentImpl.playerConfigProvider));
      seekControlProvider = DoubleCheck.provider(SeekControlFactory.create(playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.loaderModuleProvider, seekServiceProvider, playbackInfoProvider, playbackServiceProvider, seekPolicyProvider));
      castVideoQualityProvider = DoubleCheck.provider(CastVideoQualityFactory.create(castPlayerProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider));
      castAudioQualityProvider = DoubleCheck.provider(CastAudioQualityFactory.create(castPlayerProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider));
      castVolumeProvider = DoubleCheck.provider(CastVolumeFactory.create(playlistStoreProvider, castPlayerProvider));
      castMuteProvider = DoubleCheck.provider(CastMuteFactory.create(playlistStoreProvider, castPlayerProvider));
      vrControlProvider = DoubleCheck.provider(VrControlFactory.create());
      castApiProvider = DoubleCheck.provider(CastApiFactory.create(playlistStoreProvider, playerComponentImpl.castSessionProvider, castPlayerProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, castPlaybackProvider, castTimeProvider, remoteControlProvider, castVideoQualityProvider,
          castAudioQualityProvider, castVolumeProvider, castMuteProvider, captionStateProvider, vrControlProvider, castSubtitleProvider, castStateProvider, castMediaLoaderProvider));
      playerSwitchProvider = DoubleCheck.provider(PlayerSwitchFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider, subtitleServiceProvider, seekHandlerProvider, playerApiProvider, castControllerProvider, castApiProvider, playerComponentImpl.adInfoProvider));
      castAudioTrackProvider = DoubleCheck.provider(CastAudioTrackFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, castPlayerProvider));
      castSubtitleTrackProvider = DoubleCheck.provider(CastSubtitleTrackFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, castPlayerProvider));
      playlistControllerProvider = DoubleCheck.provider(PlaylistControllerFactory.create(playlistConfigProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playlistHolderProvider, sourceRegistryProvider, mediaSourceBuilderProvider, playerApiProvider, mediaItemProvider, subtitleTrackProvider, sourceWarningProvider,
          playbackControlProvider, timeChangeProvider, subtitleServiceProvider, mediaSourceRegistryProvider, mediaTrackerProvider, latencyControlProvider, loadingStateProvider, mediaTrackServiceProvider, audioTrackSwitchProvider, timeServiceProvider, seekControlProvider, playerComponentImpl.castSourceProvider, castControllerProvider, castApiProvider, playerSwitchProvider, castAudioTrackProvider, castSubtitleTrackProvider));
      adInsertionProvider = DoubleCheck.provider(AdInsertionFactory.create(playerComponentImpl.eventBusProvider, playbackServiceProvider, playlistStoreProvider, playerComponentImpl.loaderModuleProvider, seekHandlerProvider, playerComponentImpl.applicationProvider, playerComponentImpl.playerConfigProvider));
      adPlaybackStateProvider = DoubleCheck.provider(AdPlaybackStateFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playbackServiceProvider, seekHandlerProvider));
      adRequestQueueProvider = DoubleCheck.provider(AdRequestQueueFactory.create(adRequestProvider = DoubleCheck.provider(AdRequestFactory.create(adSettingsProvider,
          playerComponentImpl.eventBusProvider))));
      adPlaybackProvider = DoubleCheck.provider(AdPlaybackFactory.create(playerComponentImpl.loaderModuleProvider, playbackServiceProvider, playerComponentImpl.eventBusProvider, adPlaybackStateProvider, playlistStoreProvider, adManifestLoaderProvider, adSettingsProvider, playerComponentImpl.playerConfigProvider, adRequestQueueProvider));
      adSessionScopeProvider = DoubleCheck.provider(AdSessionScopeFactory.create(playerComponentImpl.loaderModuleProvider));
      adSessionEventsProvider = DoubleCheck.provider(AdSessionEventsFactory.create(playerComponentImpl.loaderModuleProvider, playerComponentImpl.eventBusProvider, adSessionScopeProvider));
      adSessionConfigProvider = DoubleCheck.provider(AdSessionConfigFactory.create());
      adSessionStateProvider = DoubleCheck.provider(AdSessionStateFactory.create(playlistStoreProvider, playerComponentImpl.loaderModuleProvider, playerComponentImpl.playerConfigProvider));
      adSessionProvider = DoubleCheck.provider(AdSessionFactory.create(playerComponentImpl.adsHelperProvider, playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.clockTickerProvider, playbackServiceProvider, seekHandlerProvider, playerComponentImpl.webProvider,
          adSessionScopeProvider, adSessionEventsProvider, adSessionConfigProvider, adSessionStateProvider, playerComponentImpl.adLoaderProvider));
      adServiceProvider = DoubleCheck.provider(AdServiceFactory.create(playerComponentImpl.eventBusProvider, adInsertionProvider, adPlaybackProvider, adSessionProvider));
      pipelineConfigProvider = DoubleCheck.provider(PipelineConfigFactory.create());
      metadataParserProvider = DoubleCheck.provider(MetadataParserFactory.create(metadataConfigProvider = DoubleCheck.provider(MetadataConfigFactory.create())));
      analyticsSessionProvider = DoubleCheck.provider(AnalyticsSessionFactory.create(playerComponentImpl.analyticsProvider, playerComponentImpl.contextProvider, playerComponentImpl.clockProvider, playerComponentImpl.eventBusProvider));
    }

    @Override
    public PlaylistHolder getPlaylistHolder() {
      return (PlaylistHolder) playlistHolderProvider.get();
    }

    @Override
    public PlaylistController getPlaylistController() {
      return (PlaylistController) playlistControllerProvider.get();
    }

    @Override
    public PlaylistSourceState.PlaylistSourceStateFactory getSourceFactory() {
      return new SourceComponentFactory(playerComponentImpl, playlistComponentImpl);
    }
  }

  private static final class SourceComponentImpl implements PlaylistSourceState {
    private Provider decoderConfigProvider;
    private Provider metadataDecoderProvider;
    private Provider metadataDecodingProvider;
    private Provider metadataEventProvider;
    private Provider timelineConfigProvider;
    private Provider timelineParserProvider;
    private Provider metadataServiceProvider;
    private Provider latencyConfigProvider;
    private Provider thumbnailConfigProvider;
    private Provider liveConfigProvider;
    private Provider sourceConfigProvider;
    private Provider loaderSetupProvider;
    private Provider sourceLiveConfigProvider;
    private Provider liveLoaderProvider;
    private Provider loaderCacheProvider;
    private Provider trackEventsProvider;
    private Provider exoConfigProvider;
    private Provider networkConfigProvider;
    private Provider sourceLoaderServiceProvider;
    private Provider videoQualityEventsProvider;
    private Provider liveLatencyProvider;
    private Provider latencyServiceProvider;
    private Provider thumbnailLoaderProvider;
    private Provider thumbnailParserProvider;
    private Provider thumbnailFetcherProvider;
    private Provider thumbnailServiceProvider;
    private Provider sourceTimeProvider;
    private Provider sourceAnalyticsProvider;
    private Provider loadingErrorProvider;
    private Provider sourceIdProvider;
    private Provider mediaTrackingProvider;
    private Provider sourceScopeProvider;
    private Provider mediaTrackingServiceProvider;
    private Provider sourceStoreProvider;
    private Provider sourceTrackStateProvider;
    private Provider sourceEventEmitterProvider;
    private Provider trackSwitchProvider;
    private Provider sourceEventsProvider;
    private Provider videoQualitySwitchProvider;
    private Provider sourcePlaybackProvider;
    private Provider audioTrackEventsProvider;
    private Provider sourceBundleProvider;
    private Provider audioTrackSelectionProvider;
    private Provider trackClockProvider;
    private Provider sourceAudioTrackProvider;
    private Provider sourceCacheProvider;
    private Provider subtitleEventsProvider;
    private Provider videoQualityTracksProvider;
    private Provider subtitleSelectionProvider;
    private Provider trackFilterProvider;
    private Provider subtitleSwitchProvider;
    private Provider audioTracksProvider;
    private Provider audioQualityEventsProvider;
    private Provider audioQualityTracksProvider;
    private Provider trackServiceProvider;
    private Provider subtitleFormatProvider;
    private Provider sourceStateProvider;
    private Provider subtitleTracksProvider;
    private Provider trackSelectionProvider;
    private Provider loadControlProvider;
    private Provider mediaLoaderProvider;
    private Provider mediaSourceHolderProvider;
    private Provider trackTranslatorProvider;
    private Provider sourceLoaderProvider;
    private Provider metadataTypesProvider;
    private Provider metadataExecutorProvider;
    private final SourceComponentImpl sourceComponentImpl = this;
    private final PlayerComponentImpl playerComponentImpl;
    private final PlaylistComponentImpl playlistComponentImpl;

    private void initialize(String sourceId, SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
      sourceScopeProvider = DoubleCheck.provider(SourceScopeFactory.create(sourceIdProvider = InstanceFactory.create(sourceId)));
      sourceStoreProvider = DoubleCheck.provider(SourceStoreFactory.create(playlistComponentImpl.playlistStoreProvider, sourceScopeProvider));
      sourceEventsProvider = DoubleCheck.provider(SourceEventsFactory.create(sourceEventEmitterProvider = InstanceFactory.create(sourceEventEmitter), playerComponentImpl.eventBusProvider));
      sourcePlaybackProvider = DoubleCheck.provider(SourcePlaybackFactory.create(playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider));
      sourceBundleProvider = DoubleCheck.provider(SourceBundleFactory.create(sourceIdProvider, sourceEventsProvider, sourceStoreProvider, playlistComponentImpl.sourceRegistryProvider));
      trackClockProvider = DoubleCheck.provider(TrackClockFactory.create(playerComponentImpl.clockProvider));
      sourceCacheProvider = DoubleCheck.provider(SourceCacheFactory.create(playerComponentImpl.contextProvider, sourceEventsProvider));
      videoQualityTracksProvider = DoubleCheck.provider(VideoQualityTracksFactory.create(sourceIdProvider, playlistComponentImpl.sourceRegistryProvider, trackClockProvider, sourceCacheProvider));
      trackFilterProvider = DoubleCheck.provider(TrackFilterFactory.create());
      audioTracksProvider = DoubleCheck.provider(AudioTracksFactory.create(playerComponentImpl.playerConfigProvider, sourceIdProvider, playlistComponentImpl.sourceRegistryProvider, trackFilterProvider));
      audioQualityTracksProvider = DoubleCheck.provider(AudioQualityTracksFactory.create(sourceIdProvider, playlistComponentImpl.sourceRegistryProvider, trackClockProvider, sourceCacheProvider));
      subtitleFormatProvider = DoubleCheck.provider(SubtitleFormatFactory.create());
      Provider subtitleTracks = subtitleTracksProvider = DoubleCheck.provider(SubtitleTracksFactory.create(sourceIdProvider, playlistComponentImpl.sourceRegistryProvider, audioQualityTracksProvider, sourceCacheProvider, subtitleFormatProvider));
      trackSelectionProvider = DoubleCheck.provider(TrackSelectionFactory.create(sourceIdProvider, sourceStoreProvider, videoQualityTracksProvider, audioTracksProvider, subtitleTracks, sourceEventsProvider));
      Provider loadControl = loadControlProvider = DoubleCheck.provider(LoadControlFactory.create(playerComponentImpl.clockProvider));
      mediaLoaderProvider = DoubleCheck.provider(MediaLoaderFactory.create(sourceIdProvider, sourceStoreProvider, loadControl));
      mediaSourceHolderProvider = DoubleCheck.provider(MediaSourceHolderFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.loaderModuleProvider, mediaLoaderProvider, playerComponentImpl.exoPlayerProvider, sourceEventsProvider, playerComponentImpl.pipelineProvider));
      trackTranslatorProvider = DoubleCheck.provider(TrackTranslatorFactory.create(sourceIdProvider, sourceStoreProvider, subtitleFormatProvider));
      sourceLoaderProvider = DoubleCheck.provider(SourceLoaderFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, playerComponentImpl.exoPlayerProvider, sourceBundleProvider, trackSelectionProvider, mediaSourceHolderProvider, trackTranslatorProvider, playerComponentImpl.trackSelectorProvider, sourceEventsProvider));
      metadataTypesProvider = DoubleCheck.provider(MetadataTypesFactory.create());
      metadataExecutorProvider = DoubleCheck.provider(MetadataExecutorFactory.create(playerComponentImpl.executorProvider, playerComponentImpl.loaderModuleProvider));
      Provider metadataDecoder = metadataDecoderProvider = DoubleCheck.provider(MetadataDecoderFactory.create(decoderConfigProvider = DoubleCheck.provider(DecoderConfigFactory.create())));
      metadataDecodingProvider = DoubleCheck.provider(MetadataDecodingFactory.create(metadataExecutorProvider, metadataDecoder, sourceCacheProvider));
      metadataEventProvider = DoubleCheck.provider(MetadataEventFactory.create(playerComponentImpl.loaderModuleProvider, metadataExecutorProvider, sourceCacheProvider, playlistComponentImpl.pipelineConfigProvider));
      timelineParserProvider = DoubleCheck.provider(TimelineParserFactory.create(timelineConfigProvider = DoubleCheck.provider(TimelineConfigFactory.create())));
      metadataServiceProvider = DoubleCheck.provider(MetadataServiceFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider, playlistComponentImpl.sourceRegistryProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.displayProvider,
          sourceCacheProvider, metadataTypesProvider, metadataDecodingProvider, metadataEventProvider, playlistComponentImpl.metadataParserProvider, playlistComponentImpl.pipelineConfigProvider, timelineParserProvider));
      latencyConfigProvider = DoubleCheck.provider(LatencyConfigFactory.create());
      thumbnailConfigProvider = DoubleCheck.provider(ThumbnailConfigFactory.create());
      Provider liveConfig = liveConfigProvider = DoubleCheck.provider(LiveConfigFactory.create());
      sourceConfigProvider = DoubleCheck.provider(SourceConfigFactory.create(latencyConfigProvider, thumbnailConfigProvider, liveConfig));
      loaderSetupProvider = DoubleCheck.provider(LoaderSetupFactory.create(playerComponentImpl.contextProvider, playerComponentImpl.clockProvider, playerComponentImpl.videoRendererProvider));
      sourceLiveConfigProvider = InstanceFactory.create(config);
      liveLoaderProvider = DoubleCheck.provider(LiveLoaderFactory.create(playerComponentImpl.clockProvider, sourceLiveConfigProvider, playerComponentImpl.timelineProvider, loadControlProvider, timelineConfigProvider, sourceEventsProvider));
      loaderCacheProvider = DoubleCheck.provider(LoaderCacheFactory.create(sourceCacheProvider, playerComponentImpl.exoPlayerProvider));
      trackEventsProvider = DoubleCheck.provider(TrackEventsFactory.create(sourceIdProvider, sourceStoreProvider, sourceEventsProvider));
      exoConfigProvider = DoubleCheck.provider(ExoConfigFactory.create(playerComponentImpl.playerConfigProvider));
      networkConfigProvider = DoubleCheck.provider(NetworkConfigFactory.create(playerComponentImpl.playerConfigProvider));
      sourceLoaderServiceProvider = DoubleCheck.provider(SourceLoaderServiceFactory.create(sourceIdProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.applicationProvider, playlistComponentImpl.sourceRegistryProvider, sourceLoaderProvider, loaderSetupProvider, liveLoaderProvider, loaderCacheProvider, trackEventsProvider, exoConfigProvider, networkConfigProvider,
          sourceStoreProvider));
      videoQualityEventsProvider = DoubleCheck.provider(VideoQualityEventsFactory.create(playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider));
      liveLatencyProvider = DoubleCheck.provider(LiveLatencyFactory.create(playerComponentImpl.loaderModuleProvider, sourceIdProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider, liveConfigProvider));
      latencyServiceProvider = DoubleCheck.provider(LatencyServiceFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider, latencyConfigProvider));
      thumbnailLoaderProvider = DoubleCheck.provider(ThumbnailLoaderFactory.create(playlistComponentImpl.pipelineConfigProvider));
      Provider thumbnailParser = thumbnailParserProvider = DoubleCheck.provider(ThumbnailParserFactory.create());
      thumbnailFetcherProvider = DoubleCheck.provider(ThumbnailFetcherFactory.create(thumbnailLoaderProvider, thumbnailParser));
      thumbnailServiceProvider = DoubleCheck.provider(ThumbnailServiceFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider, thumbnailConfigProvider, thumbnailFetcherProvider, sourceCacheProvider));
      sourceTimeProvider = DoubleCheck.provider(SourceTimeFactory.create(sourceIdProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider));
      sourceAnalyticsProvider = DoubleCheck.provider(SourceAnalyticsFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider));
      loadingErrorProvider = DoubleCheck.provider(LoadingErrorFactory.create(sourceIdProvider, playerComponentImpl.playerConfigProvider, playlistComponentImpl.playlistStoreProvider, playlistComponentImpl.sourceRegistryProvider, playlistComponentImpl.analyticsSessionProvider, sourceEventsProvider));
      Provider mediaTracking = mediaTrackingProvider = DoubleCheck.provider(MediaTrackingFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.trackerProvider));
      mediaTrackingServiceProvider = DoubleCheck.provider(MediaTrackingServiceFactory.create(sourceStoreProvider, mediaTracking));
      sourceTrackStateProvider = DoubleCheck.provider(SourceTrackStateFactory.create(sourceIdProvider, sourceStoreProvider));
      trackSwitchProvider = DoubleCheck.provider(TrackSwitchFactory.create(sourceIdProvider, sourceStoreProvider, trackSelectionProvider, playerComponentImpl.exoPlayerProvider));
      videoQualitySwitchProvider = DoubleCheck.provider(VideoQualitySwitchFactory.create(sourceStoreProvider, sourceEventsProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.loaderModuleProvider));
      audioTrackEventsProvider = DoubleCheck.provider(AudioTrackEventsFactory.create(playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider));
      audioTrackSelectionProvider = DoubleCheck.provider(AudioTrackSelectionFactory.create(sourceStoreProvider, sourceEventsProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.loaderModuleProvider));
      sourceAudioTrackProvider = DoubleCheck.provider(SourceAudioTrackFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.loaderModuleProvider));
      subtitleEventsProvider = DoubleCheck.provider(SubtitleEventsFactory.create(playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider));
      subtitleSelectionProvider = DoubleCheck.provider(SubtitleSelectionFactory.create(playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider));
      subtitleSwitchProvider = DoubleCheck.provider(SubtitleSwitchFactory.create(sourceStoreProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.loaderModuleProvider));
      audioQualityEventsProvider = DoubleCheck.provider(AudioQualityEventsFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.loaderModuleProvider));
      trackServiceProvider = DoubleCheck.provider(TrackServiceFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, playlistComponentImpl.sourceRegistryProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider));
      sourceStateProvider = DoubleCheck.provider(SourceStateFactory.create(playerComponentImpl.exoPlayerProvider, sourceStoreProvider, playlistComponentImpl.castSubtitleProvider, sourcePlaybackProvider, sourceLoaderProvider, metadataServiceProvider, sourceConfigProvider, sourceLoaderServiceProvider, videoQualityEventsProvider, liveLatencyProvider, latencyServiceProvider,
          thumbnailServiceProvider, sourceTimeProvider, sourceAnalyticsProvider, loadingErrorProvider, loadControlProvider, mediaTrackingServiceProvider, trackEventsProvider, sourceTrackStateProvider, trackSwitchProvider, videoQualitySwitchProvider, audioTrackEventsProvider, audioTrackSelectionProvider, sourceAudioTrackProvider, subtitleFormatProvider, subtitleEventsProvider, subtitleSelectionProvider, subtitleSwitchProvider, audioQualityEventsProvider, sourceCacheProvider, trackServiceProvider, sourceLiveConfigProvider));
    }

    private SourceComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl, String sourceId,
        SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
      initialize(sourceId, sourceEventEmitter, config);
    }

    @Override
    public SourceState getSourceState() {
      return (SourceState) sourceStateProvider.get();
    }
  }

  private static final class SessionComponentImpl implements PlaybackSourceProvider {
    private Provider adViewProvider;
    private Provider adEventsProvider;
    private Provider adErrorProvider;
    private Provider adLoaderStateProvider;
    private Provider adPlayerProvider;
    private Provider adTrackingProvider;
    private Provider playbackSourceProvider;
    private final SessionComponentImpl sessionComponentImpl = this;
    private final PlayerComponentImpl playerComponentImpl;
    private final PlaylistComponentImpl playlistComponentImpl;

    private void initialize() {
      adViewProvider = DoubleCheck.provider(AdViewFactory.create(playerComponentImpl.contextProvider, playerComponentImpl.rendererProvider, playerComponentImpl.webProvider));
      adEventsProvider = DoubleCheck.provider(AdEventsFactory.create(playerComponentImpl.rendererProvider, playerComponentImpl.eventBusProvider, playlistComponentImpl.adServiceProvider));
      adErrorProvider = DoubleCheck.provider(AdErrorFactory.create(playerComponentImpl.eventBusProvider));
      adLoaderStateProvider = DoubleCheck.provider(AdLoaderStateFactory.create(playerComponentImpl.rendererProvider, playerComponentImpl.eventBusProvider, playlistComponentImpl.adServiceProvider, adErrorProvider));
      adPlayerProvider = DoubleCheck.provider(AdPlayerFactory.create(playlistComponentImpl.playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.loaderModuleProvider, playerComponentImpl.playerConfigProvider, playlistComponentImpl.playbackServiceProvider, adLoaderStateProvider, adEventsProvider, playerComponentImpl.webProvider));
      adTrackingProvider = DoubleCheck.provider(AdTrackingFactory.create(playerComponentImpl.rendererProvider, playlistComponentImpl.adSettingsProvider, playerComponentImpl.webProvider));
      playbackSourceProvider = DoubleCheck.provider(PlaybackSourceFactory.create(playerComponentImpl.rendererProvider, adViewProvider, adEventsProvider, adLoaderStateProvider, adPlayerProvider, adTrackingProvider, playlistComponentImpl.adServiceProvider));
    }

    @Override
    public PlaybackSource getSource() {
      return (PlaybackSource) playbackSourceProvider.get();
    }

    private SessionComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
      initialize();
    }
  }

  private static final class SourceComponentFactory implements PlaylistSourceState.PlaylistSourceStateFactory {
    private final PlayerComponentImpl playerComponentImpl;
    private final PlaylistComponentImpl playlistComponentImpl;

    @Override
    public PlaylistSourceState create4(String sourceId, SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
      Preconditions.checkNotNull(sourceId);
      Preconditions.checkNotNull(sourceEventEmitter);
      Preconditions.checkNotNull(config);
      return new SourceComponentImpl(playerComponentImpl, playlistComponentImpl, sourceId, sourceEventEmitter, config);
    }

    private SourceComponentFactory(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
    }
  }

  private static final class SessionComponentFactory implements PlaybackSourceProvider.SourceFactory {
    private final PlayerComponentImpl playerComponentImpl;
    private final PlaylistComponentImpl playlistComponentImpl;

    @Override
    public PlaybackSourceProvider create() {
      return new SessionComponentImpl(playerComponentImpl, playlistComponentImpl);
    }

    private SessionComponentFactory(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
    }
  }

  private static final class PlaylistComponentFactory implements PlaylistSourceProvider.PlaylistSourceFactory {
    private final PlayerComponentImpl playerComponentImpl;

    @Override
    public PlaylistSourceProvider create3(PlaylistConfig config) {
      Preconditions.checkNotNull(config);
      return new PlaylistComponentImpl(playerComponentImpl, config);
    }

    private PlaylistComponentFactory(PlayerComponentImpl playerComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
    }
  }
}
