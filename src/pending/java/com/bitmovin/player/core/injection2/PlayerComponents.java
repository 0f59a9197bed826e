package com.bitmovin.player.core.injection2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.adaptation.AdaptationNetworkFactory;
import com.bitmovin.player.core.adaptation.AdapterFactory;
import com.bitmovin.player.core.adaptation.FeatureFactory;
import com.bitmovin.player.core.audio.AudioNodeFactory;
import com.bitmovin.player.core.audio.AudioPathFactory;
import com.bitmovin.player.core.quality.AudioQualitySelectorFactory;
import com.bitmovin.player.core.network.BandwidthMeterFactory;
import com.bitmovin.player.core.buffer.BitrateFactory;
import com.bitmovin.player.core.buffer.BufferPipelineFactory;
import com.bitmovin.player.core.buffer.EventFactory;
import com.bitmovin.player.core.buffer.FileFactory;
import com.bitmovin.player.core.buffer.HttpFactory;
import com.bitmovin.player.core.buffer.IdFactory;
import com.bitmovin.player.core.buffer.ManifestFactory;
import com.bitmovin.player.core.buffer.OfflineFactory;
import com.bitmovin.player.core.caching.ChunkFactory;
import com.bitmovin.player.core.caching.LifecycleCacheFactory;
import com.bitmovin.player.core.cues.FrameFactory;
import com.bitmovin.player.core.device.DeviceBufferFactory;
import com.bitmovin.player.core.drm.CaptionFactory;
import com.bitmovin.player.core.drm.DrmFactory;
import com.bitmovin.player.core.drm.DrmNetworkFactory;
import com.bitmovin.player.core.drm.DrmTimerFactory;
import com.bitmovin.player.core.encryption.EncryptionFactory;
import com.bitmovin.player.core.eventbus.DispatcherFactory;
import com.bitmovin.player.core.eventbus.PlaylistEventBusFactory;
import com.bitmovin.player.core.store.RegistryFactory;
import com.bitmovin.player.core.eventbus.SourceNameFactory;
import com.bitmovin.player.core.eventbus.SourceStoreFactory;
import com.bitmovin.player.core.events.EventStoreFactory;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.exo.ConfigHolderFactory;
import com.bitmovin.player.core.exo.ExoComponentFactory;
import com.bitmovin.player.core.exo.ExoEngineFactory;
import com.bitmovin.player.core.exo.ExoPlayerConfig;
import com.bitmovin.player.core.exo.ExoStateFactory;
import com.bitmovin.player.core.factory2.AdaptiveFeatureFactory;
import com.bitmovin.player.core.factory2.AppContextFactory;
import com.bitmovin.player.core.factory2.BandwidthFactory;
import com.bitmovin.player.core.factory2.ConfigParserFactory;
import com.bitmovin.player.core.factory2.ContextHelperFactory;
import com.bitmovin.player.core.factory2.CueFactory;
import com.bitmovin.player.core.factory2.DrmFeatureFactory;
import com.bitmovin.player.core.factory2.EventHandlerFactory;
import com.bitmovin.player.core.factory2.FirstComponentFactory;
import com.bitmovin.player.core.factory2.FirstServiceFactory;
import com.bitmovin.player.core.factory2.HeaderFactory;
import com.bitmovin.player.core.factory2.HlsFactory;
import com.bitmovin.player.core.factory2.ItemFactory;
import com.bitmovin.player.core.factory2.JitterFactory;
import com.bitmovin.player.core.factory2.MediaSinkFactory;
import com.bitmovin.player.core.factory2.MetadataProvider;
import com.bitmovin.player.core.factory2.MetadataProviderFactory;
import com.bitmovin.player.core.factory2.NetworkFeatureFactory;
import com.bitmovin.player.core.factory2.PlayerContextModule;
import com.bitmovin.player.core.factory2.PlayerFeatureModule;
import com.bitmovin.player.core.factory2.PlaylistContextFactory;
import com.bitmovin.player.core.factory2.PlaylistModule;
import com.bitmovin.player.core.factory2.ProvidedSessionFactory;
import com.bitmovin.player.core.factory2.ProviderModule;
import com.bitmovin.player.core.factory2.ScoreFactory;
import com.bitmovin.player.core.factory2.SecondComponentFactory;
import com.bitmovin.player.core.factory2.SecondServiceFactory;
import com.bitmovin.player.core.factory2.ServiceInstanceFactory;
import com.bitmovin.player.core.factory2.ServiceProvider;
import com.bitmovin.player.core.factory2.SettingsFactory;
import com.bitmovin.player.core.factory2.SettingsModule;
import com.bitmovin.player.core.factory2.SourceAdaptiveFactory;
import com.bitmovin.player.core.factory2.ThirdServiceFactory;
import com.bitmovin.player.core.factory2.TokenFactory;
import com.bitmovin.player.core.factory2.VrRendererFactory;
import com.bitmovin.player.core.factory2.WebvttParserFactory;
import com.bitmovin.player.core.factory2.WindowFactory;
import com.bitmovin.player.core.factory2.XmlFactory;
import com.bitmovin.player.core.factory2.YieldFactory;
import com.bitmovin.player.core.factory2.ZipFactory;
import com.bitmovin.player.core.factory2.ZoneFactory;
import com.bitmovin.player.core.live.LatencyFactory;
import com.bitmovin.player.core.live.LiveTokenFactory;
import com.bitmovin.player.core.live.NotifyFactory;
import com.bitmovin.player.core.live.PacingFactory;
import com.bitmovin.player.core.loading.BufferingFactory;
import com.bitmovin.player.core.loading.LoadingFactory;
import com.bitmovin.player.core.media.MediaSeedServiceFactory;
import com.bitmovin.player.core.media.MuxFactory;
import com.bitmovin.player.core.media.NonceFactory;
import com.bitmovin.player.core.media.OriginFactory;
import com.bitmovin.player.core.track.TrackHolderFactory;
import com.bitmovin.player.core.playback.PlaybackCacheFactory;
import com.bitmovin.player.core.playback.PlaybackFileFactory;
import com.bitmovin.player.core.playback.PlaybackPipelineFactory;
import com.bitmovin.player.core.player.PlayerInstanceFactory;
import com.bitmovin.player.core.policy.PolicyFactory;
import com.bitmovin.player.core.policy.PolicyWindowFactory;
import com.bitmovin.player.core.policy.VolumeFactory;
import com.bitmovin.player.core.rendering.CdnFactory;
import com.bitmovin.player.core.rendering.RenderEventBusFactory;
import com.bitmovin.player.core.rendering.RenderSessionFactory;
import com.bitmovin.player.core.reporting.ReporterFactory;
import com.bitmovin.player.core.reporting.ReportingDataFactory;
import com.bitmovin.player.core.reporting.ReportingDrmFactory;
import com.bitmovin.player.core.reporting.ReportingTrackFactory;
import com.bitmovin.player.core.resolver.ResolverFactory;
import com.bitmovin.player.core.resolver.SizeFactory;
import com.bitmovin.player.core.scheduling.ClockFactory;
import com.bitmovin.player.core.scheduling.LifecycleFactory;
import com.bitmovin.player.core.scheduling.RenderFactory;
import com.bitmovin.player.core.scheduling.SchedulerTimerFactory;
import com.bitmovin.player.core.source2.AdPlayerFactory;
import com.bitmovin.player.core.source2.CacheFactory;
import com.bitmovin.player.core.source2.DeviceStateFactory;
import com.bitmovin.player.core.source2.GateFactory;
import com.bitmovin.player.core.source2.HostFactory;
import com.bitmovin.player.core.source2.KeyFactory;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.source2.MediaCoordinator;
import com.bitmovin.player.core.source2.MediaCoordinatorFactory;
import com.bitmovin.player.core.source2.PipelineFactory;
import com.bitmovin.player.core.source2.PlaybackSession;
import com.bitmovin.player.core.source2.PlaybackSessionFactory;
import com.bitmovin.player.core.source2.QueueFactory;
import com.bitmovin.player.core.source2.RegistryApi;
import com.bitmovin.player.core.source2.SchedulerFactory;
import com.bitmovin.player.core.source2.SelectorFactory;
import com.bitmovin.player.core.source2.SequenceFactory;
import com.bitmovin.player.core.source2.StoreFactory;
import com.bitmovin.player.core.source2.UriFactory;
import com.bitmovin.player.core.source2.ViewFactory;
import com.bitmovin.player.core.storage.StorageFactory;
import com.bitmovin.player.core.storage.StorageLoaderFactory;
import com.bitmovin.player.core.streaming.StreamAdapterFactory;
import com.bitmovin.player.core.streaming.StreamFactory;
import com.bitmovin.player.core.streaming.StreamGapFactory;
import com.bitmovin.player.core.streaming.StreamHubFactory;
import com.bitmovin.player.core.streaming.StreamIconFactory;
import com.bitmovin.player.core.streaming.StreamMediaFactory;
import com.bitmovin.player.core.streaming.StreamQualityFactory;
import com.bitmovin.player.core.streaming.StreamSessionFactory;
import com.bitmovin.player.core.streaming.StreamTrackFactory;
import com.bitmovin.player.core.sync.KeyStoreFactory;
import com.bitmovin.player.core.sync.LicenseFactory;
import com.bitmovin.player.core.sync.TimeSynchronizerFactory;
import com.bitmovin.player.core.sync.TimerProviderFactory;
import com.bitmovin.player.core.timeline.TimelineAudioFactory;
import com.bitmovin.player.core.timeline.TimelineYieldFactory;
import com.bitmovin.player.core.timeline.TimelineZoneFactory;
import com.bitmovin.player.core.timeline.XmlTimelineFactory;
import com.bitmovin.player.core.timeshift.BandFactory;
import com.bitmovin.player.core.timeshift.BufferFactory;
import com.bitmovin.player.core.timeshift.ConnectionFactory;
import com.bitmovin.player.core.timeshift.JobFactory;
import com.bitmovin.player.core.timeshift.LoaderFactory;
import com.bitmovin.player.core.timeshift.PlaybackFactory;
import com.bitmovin.player.core.timeshift.PollFactory;
import com.bitmovin.player.core.timeshift.RendererFactory;
import com.bitmovin.player.core.timeshift.ReportFactory;
import com.bitmovin.player.core.timeshift.SessionFactory;
import com.bitmovin.player.core.timeshift.TrackerFactory;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelectionFactoryProvider;
import com.bitmovin.player.core.trackselection.HeartbeatFactory;
import com.bitmovin.player.core.trackselection.SinkFactory;
import com.bitmovin.player.core.transfer.InputFactory;
import com.bitmovin.player.core.transfer.JoinFactory;
import com.bitmovin.player.core.transfer.ListFactory;
import com.bitmovin.player.core.transfer.OptionFactory;
import com.bitmovin.player.core.transfer.TransferTrackFactory;
import com.bitmovin.player.core.transfer.UploadFactory;
import com.bitmovin.player.core.videoquality.AdaptationStateFactory;
import com.bitmovin.player.core.video.VideoHttpFactory;
import com.bitmovin.player.core.video.VideoIndexFactory;
import com.bitmovin.player.core.videoquality.VideoTrackSelectionFactory;
import com.bitmovin.player.core.video.VideoUriFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class PlayerComponents {
  public static PlayerProvider.PlayerFactory getFactory() {
    return new PlayerComponents.PlayerComponentFactory();
  }

  private static final class PlayerComponentFactory implements PlayerProvider.PlayerFactory {
    @Override
    public PlayerProvider create(Context context, PlayerConfig configValue,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(configValue);
      Preconditions.checkNotNull(licenseKeyHolder);
      Preconditions.checkNotNull(exoPlayerConfig);
      return new PlayerComponents.PlayerComponent(new PlayerContextModule(), new SettingsModule(), new ServiceProvider(), new PlayerFeatureModule(), context, configValue, licenseKeyHolder, exoPlayerConfig);
    }
  }

  private static final class PlayerComponent implements PlayerProvider {
    private Provider configValueProvider;

    private Provider contextProvider;

    private Provider appContextProvider;

    private Provider eventHandlerProvider;

    private Provider storeProvider;

    private Provider schedulerProvider;

    private Provider parserProvider;

    private Provider dispatcherProvider;

    private Provider cacheProvider;

    private Provider httpProvider;

    private Provider settingsProvider;

    private Provider idProvider;

    private Provider serviceProvider;

    private Provider logProvider;

    private Provider sinkProvider;

    private Provider factoryProvider;

    private Provider resolverProvider;

    private Provider sizeProvider;

    private Provider stateProvider;

    private Provider poolProvider;

    private Provider sourceConfigProvider;

    private Provider engineProvider;

    private Provider metricsProvider;

    private Provider sourceProvider;

    private Provider selectorProvider;

    private Provider pipelineProvider;

    private Provider bufferProvider;

    private Provider vrRendererProvider;

    private Provider eventBusProvider;

    private Provider sessionProvider;

    private Provider adapterProvider;

    private Provider loaderProvider;

    private Provider mediaProvider;

    private Provider manifestProvider;

    private Provider trackProvider;

    private Provider drmProvider;

    private Provider networkProvider;

    private Provider adaptiveProvider;

    private Provider playerProvider;

    private Provider timerProvider;

    private Provider renderProvider;

    private Provider lifecycleProvider;

    private Provider helperProvider;

    private Provider licenseProvider;

    private final PlayerComponent component = this;

    private PlayerComponent(PlayerContextModule contextModule, SettingsModule settingsModule, ServiceProvider serviceModule,
        PlayerFeatureModule featureModule, Context context, PlayerConfig configValueParam,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {

      initialize(contextModule, settingsModule, serviceModule, featureModule, context, configValueParam, licenseKeyHolder, exoPlayerConfig);
    }

    @Override
    public PlaylistProvider.PlaylistProviderFactory getPlaylistFactory() {
      return new PlaylistComponentFactory(PlayerComponent.this.component);
    }

    @Override
    public Player getPlayer() {
      return (Player) playerProvider.get();
    }

    private void initialize(final PlayerContextModule contextModule, final SettingsModule settingsModule, final ServiceProvider serviceModule,
        final PlayerFeatureModule featureModule, Context context, PlayerConfig configValueParam,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {

      this.contextProvider = InstanceFactory.create(context);
      this.appContextProvider = DoubleCheck.provider(AppContextFactory.create(contextModule, contextProvider));
      this.configValueProvider = InstanceFactory.create(configValueParam);
      Provider eventHandlerProvider = DoubleCheck.provider(EventHandlerFactory.create(contextModule, appContextProvider));
      this.eventHandlerProvider = eventHandlerProvider;
      this.storeProvider = DoubleCheck.provider(EventStoreFactory.create(eventHandlerProvider));
      this.schedulerProvider = DoubleCheck.provider(RegistryFactory.create());
      Provider provider = DoubleCheck.provider(ConfigParserFactory.create(configValueProvider));
      this.parserProvider = provider;
      this.dispatcherProvider = DoubleCheck.provider(DispatcherFactory.create(schedulerProvider, provider));
      this.cacheProvider = DoubleCheck.provider(CacheFactory.create(contextProvider, configValueProvider));
      this.httpProvider = DoubleCheck.provider(StorageFactory.create(contextProvider, storeProvider));
      this.settingsProvider = DoubleCheck.provider(SettingsFactory.create(settingsModule));
      this.idProvider = DoubleCheck.provider(IdFactory.create(dispatcherProvider));
      this.serviceProvider = DoubleCheck.provider(ServiceInstanceFactory.create());
      Provider provider2 = DoubleCheck.provider(AdaptiveTrackSelectionFactoryProvider.create(configValueProvider));
      this.logProvider = provider2;
      Provider provider3 = DoubleCheck.provider(SinkFactory.create(contextProvider, provider2, configValueProvider));
      this.sinkProvider = provider3;
      Provider provider4 = DoubleCheck.provider(ExoComponentFactory.create());
      this.factoryProvider = provider4;
      Provider provider5 = DoubleCheck.provider(ResolverFactory.create());
      this.resolverProvider = provider5;
      Provider provider6 = DoubleCheck.provider(SizeFactory.create(provider5));
      this.sizeProvider = provider6;
      Provider provider7 = DoubleCheck.provider(ExoStateFactory.create(serviceProvider, provider6, httpProvider));
      this.stateProvider = provider7;
      Provider provider8 = DoubleCheck.provider(BandwidthMeterFactory.create());
      this.poolProvider = provider8;
      this.sourceConfigProvider = InstanceFactory.create(exoPlayerConfig);
      this.engineProvider = DoubleCheck.provider(ExoEngineFactory.create(contextProvider, dispatcherProvider, serviceProvider, storeProvider, provider3, provider4, sizeProvider, provider7, provider8, sourceConfigProvider));
      this.metricsProvider = DoubleCheck.provider(TimerProviderFactory.create());
      this.sourceProvider = DoubleCheck.provider(TimeSynchronizerFactory.create(storeProvider, cacheProvider, metricsProvider));
      Provider provider9 = DoubleCheck.provider(SelectorFactory.create(serviceProvider, dispatcherProvider, storeProvider, engineProvider));
      this.selectorProvider = provider9;
      Provider provider10 = DoubleCheck.provider(PlaybackPipelineFactory.create());
      this.pipelineProvider = provider10;
      Provider provider11 = DoubleCheck.provider(DeviceBufferFactory.create(contextProvider, storeProvider));
      this.bufferProvider = provider11;
      this.vrRendererProvider = DoubleCheck.provider(VrRendererFactory.create());
      Provider provider12 = DoubleCheck.provider(RenderEventBusFactory.create(vrRendererProvider));
      this.eventBusProvider = provider12;
      this.sessionProvider = DoubleCheck.provider(RenderSessionFactory.create(storeProvider, provider11, provider12));
      this.adapterProvider = DoubleCheck.provider(AdapterFactory.create(storeProvider));
      this.loaderProvider = DoubleCheck.provider(LoadingFactory.create(storeProvider));
      this.mediaProvider = DoubleCheck.provider(FirstServiceFactory.create(serviceModule));
      this.manifestProvider = DoubleCheck.provider(ThirdServiceFactory.create(serviceModule));
      this.trackProvider = DoubleCheck.provider(SecondServiceFactory.create(serviceModule));
      this.drmProvider = DoubleCheck.provider(DrmFeatureFactory.create(featureModule));
      this.networkProvider = DoubleCheck.provider(NetworkFeatureFactory.create(featureModule));
      Provider provider13 = DoubleCheck.provider(AdaptiveFeatureFactory.create(featureModule));
      this.adaptiveProvider = provider13;
      this.playerProvider = DoubleCheck.provider(PlayerInstanceFactory.create(configValueProvider, eventHandlerProvider, storeProvider, dispatcherProvider, cacheProvider, httpProvider, settingsProvider, idProvider, engineProvider, sourceProvider, selectorProvider, pipelineProvider, sessionProvider, adapterProvider, loaderProvider, mediaProvider, manifestProvider, trackProvider, drmProvider, networkProvider, provider13));
      this.timerProvider = DoubleCheck.provider(SchedulerTimerFactory.create());
      this.renderProvider = DoubleCheck.provider(RenderFactory.create(contextProvider));
      this.lifecycleProvider = DoubleCheck.provider(LifecycleFactory.create());
      this.helperProvider = DoubleCheck.provider(ContextHelperFactory.create(contextModule, contextProvider));
      this.licenseProvider = DoubleCheck.provider(LicenseFactory.create(sourceProvider));
    }
  }

  private static final class PlaylistComponentFactory implements PlaylistProvider.PlaylistProviderFactory {
    private final PlayerComponents.PlayerComponent playerComponent;

    private PlaylistComponentFactory(PlayerComponents.PlayerComponent playerComponent) {
      this.playerComponent = playerComponent;
    }

    @Override
    public PlaylistProvider create3(PlaylistConfig configValue) {
      Preconditions.checkNotNull(configValue);
      return new PlaylistComponent(playerComponent, new MetadataProvider(), new ProviderModule(), new PlaylistModule(), configValue);
    }
  }

  private static final class PlaylistComponent implements PlaylistProvider {
    private final PlaylistComponent playlistComponent = this;

    private final PlayerComponent playerComponent;

    private Provider configValueProvider;

    private Provider contextProvider;

    private Provider eventBusProvider;

    private Provider storeProvider;

    private Provider schedulerProvider;

    private Provider heartbeatProvider;

    private Provider hostProvider;

    private Provider cacheProvider;

    private Provider httpProvider;

    private Provider loaderFactoryProvider;

    private Provider imageProvider;

    private Provider sessionProvider;

    private Provider overlayProvider;

    private Provider pollProvider;

    private Provider queueProvider;

    private Provider rendererProvider;

    private Provider sequenceProvider;

    private Provider tokenProvider;

    private Provider uploadProvider;

    private Provider videoProvider;

    private Provider widgetProvider;

    private Provider transferProvider;

    private Provider yardProvider;

    private Provider zipProvider;

    private Provider adPlayerProvider;

    private Provider bufferingProvider;

    private Provider cdnProvider;

    private Provider deviceProvider;

    private Provider eventProvider;

    private Provider featureProvider;

    private Provider gateProvider;

    private Provider hlsProvider;

    private Provider itemProvider;

    private Provider jobProvider;

    private Provider keyProvider;

    private Provider leaseProvider;

    private Provider mediaSinkProvider;

    private Provider networkProvider;

    private Provider offlineProvider;

    private Provider pipelineProvider;

    private Provider policyProvider;

    private Provider reporterProvider;

    private Provider streamProvider;

    private Provider trackProvider;

    private Provider uriProvider;

    private Provider viewProvider;

    private Provider windowProvider;

    private Provider xmlProvider;

    private Provider yieldProvider;

    private Provider zoneProvider;

    private Provider audioProvider;

    private Provider bandwidthProvider;

    private Provider clockProvider;

    private Provider drmProvider;

    private Provider encryptionProvider;

    private Provider fileProvider;

    private PlaylistComponent(PlayerComponent playerComponent, MetadataProvider metadataProvider,
        ProviderModule providerModule, PlaylistModule playlistModule, PlaylistConfig configValue) {
      this.playerComponent = playerComponent;
      initialize(metadataProvider, providerModule, playlistModule, configValue);
    }

    @Override
    public PlaylistSourceState.PlaylistSourceStateFactory getSourceFactory() {
      return new SourceComponentFactory(playerComponent, PlaylistComponent.this.playlistComponent);
    }

    @Override
    public RegistryApi getStateStore() {
      return (RegistryApi) storeProvider.get();
    }

    @Override
    public PlaybackSession getPlaybackInfo() {
      return (PlaybackSession) audioProvider.get();
    }

    private void initialize(final MetadataProvider metadataProvider,
        final ProviderModule providerModule, final PlaylistModule playlistModule, PlaylistConfig configValue) {
      this.configValueProvider = InstanceFactory.create(configValue);
      this.contextProvider = DoubleCheck.provider(PlaylistContextFactory.create(playerComponent.configValueProvider, configValueProvider));
      this.eventBusProvider = DoubleCheck.provider(PlaylistEventBusFactory.create(playerComponent.dispatcherProvider, contextProvider));
      Provider provider = DoubleCheck.provider(StoreFactory.create(playerComponent.storeProvider, eventBusProvider, configValueProvider, playerComponent.configValueProvider));
      this.storeProvider = provider;
      this.schedulerProvider = DoubleCheck.provider(SchedulerFactory.create(eventBusProvider, provider));
      Provider provider2 = DoubleCheck.provider(HeartbeatFactory.create(playerComponent.dispatcherProvider, schedulerProvider));
      this.heartbeatProvider = provider2;
      this.hostProvider = DoubleCheck.provider(HostFactory.create(playerComponent.storeProvider, playerComponent.contextProvider, playerComponent.configValueProvider, schedulerProvider, playerComponent.sinkProvider, provider2, playerComponent.engineProvider));
      this.cacheProvider = DoubleCheck.provider(ConnectionFactory.create(eventBusProvider, playerComponent.engineProvider, playerComponent.timerProvider, playerComponent.serviceProvider, playerComponent.configValueProvider, schedulerProvider));
      Provider provider3 = DoubleCheck.provider(HttpFactory.create(schedulerProvider));
      this.httpProvider = provider3;
      this.loaderFactoryProvider = DoubleCheck.provider(TrackerFactory.create(provider3));
      this.imageProvider = DoubleCheck.provider(LoaderFactory.create(playerComponent.engineProvider));
      Provider provider4 = DoubleCheck.provider(PlaybackFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, playerComponent.cacheProvider, playerComponent.engineProvider, cacheProvider, loaderFactoryProvider, imageProvider, schedulerProvider));
      this.sessionProvider = provider4;
      this.overlayProvider = DoubleCheck.provider(ReportFactory.create(eventBusProvider, schedulerProvider, playerComponent.engineProvider));
      this.pollProvider = DoubleCheck.provider(PollFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.configValueProvider, playerComponent.storeProvider));
      Provider provider5 = DoubleCheck.provider(QueueFactory.create(eventBusProvider, schedulerProvider, provider4));
      this.queueProvider = provider5;
      Provider provider6 = DoubleCheck.provider(RendererFactory.create(eventBusProvider));
      this.rendererProvider = provider6;
      this.sequenceProvider = DoubleCheck.provider(SequenceFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, playerComponent.cacheProvider, playerComponent.engineProvider, schedulerProvider, provider5, provider6));
      Provider provider7 = DoubleCheck.provider(TokenFactory.create(sequenceProvider, sessionProvider));
      this.tokenProvider = provider7;
      this.uploadProvider = DoubleCheck.provider(UploadFactory.create(eventBusProvider, playerComponent.storeProvider, playerComponent.engineProvider));
      this.videoProvider = DoubleCheck.provider(VideoTrackSelectionFactory.create(playerComponent.storeProvider, playerComponent.renderProvider, schedulerProvider, playerComponent.cacheProvider, playerComponent.engineProvider, playerComponent.sinkProvider, playerComponent.logProvider, playerComponent.eventHandlerProvider));
      this.widgetProvider = DoubleCheck.provider(AudioQualitySelectorFactory.create(playerComponent.storeProvider, schedulerProvider, playerComponent.cacheProvider, playerComponent.engineProvider, playerComponent.sinkProvider, playerComponent.logProvider, playerComponent.eventHandlerProvider));
      this.transferProvider = DoubleCheck.provider(FirstComponentFactory.create(providerModule));
      this.yardProvider = SecondComponentFactory.create(providerModule);
      this.zipProvider = DoubleCheck.provider(AdaptationStateFactory.create(playerComponent.stateProvider, playerComponent.timerProvider));
      this.adPlayerProvider = DoubleCheck.provider(AdPlayerFactory.create(playerComponent.httpProvider, playerComponent.engineProvider, schedulerProvider));
      this.bufferingProvider = DoubleCheck.provider(BufferingFactory.create(provider4));
      this.cdnProvider = DoubleCheck.provider(CdnFactory.create(playerComponent.storeProvider, schedulerProvider, playerComponent.bufferProvider, playerComponent.sessionProvider, playerComponent.eventBusProvider));
      this.deviceProvider = DoubleCheck.provider(DeviceStateFactory.create(eventBusProvider, playerComponent.storeProvider, playerComponent.cacheProvider, sessionProvider, overlayProvider, pollProvider, tokenProvider, uploadProvider, videoProvider, widgetProvider, transferProvider, yardProvider, zipProvider, adPlayerProvider, bufferingProvider, cdnProvider, playerComponent.sessionProvider, playerComponent.sinkProvider, playerComponent.engineProvider));
      this.eventProvider = DoubleCheck.provider(MetadataProviderFactory.create(metadataProvider));
      this.featureProvider = DoubleCheck.provider(FeatureFactory.create(eventBusProvider, playerComponent.engineProvider, playerComponent.storeProvider, schedulerProvider));
      this.gateProvider = DoubleCheck.provider(GateFactory.create(eventBusProvider, playerComponent.storeProvider, playerComponent.engineProvider));
      Provider hls = HlsFactory.create(playlistModule);
      this.hlsProvider = hls;
      Provider items = ItemFactory.create(playlistModule);
      this.itemProvider = items;
      Provider provider8 = DoubleCheck.provider(JobFactory.create(playerComponent.serviceProvider, eventBusProvider, overlayProvider, items));
      this.jobProvider = provider8;
      this.keyProvider = DoubleCheck.provider(KeyFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, tokenProvider, hls, provider8));
      this.leaseProvider = DoubleCheck.provider(SessionFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, schedulerProvider, playerComponent.engineProvider, jobProvider));
      this.mediaSinkProvider = MediaSinkFactory.create(playlistModule);
      this.networkProvider = DoubleCheck.provider(AdaptationNetworkFactory.create(eventBusProvider, storeProvider, schedulerProvider, playerComponent.storeProvider, hostProvider, mediaSinkProvider, tokenProvider, hls));
      Provider provider9 = DoubleCheck.provider(OfflineFactory.create(schedulerProvider, playerComponent.idProvider));
      this.offlineProvider = provider9;
      Provider provider10 = DoubleCheck.provider(BufferPipelineFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.factoryProvider));
      this.pipelineProvider = provider10;
      Provider provider11 = DoubleCheck.provider(PolicyFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, schedulerProvider, playerComponent.engineProvider, playerComponent.stateProvider));
      this.policyProvider = provider11;
      Provider provider12 = DoubleCheck.provider(ReporterFactory.create(eventBusProvider, schedulerProvider, playerComponent.engineProvider));
      this.reporterProvider = provider12;
      this.streamProvider = DoubleCheck.provider(StreamFactory.create(playerComponent.serviceProvider, eventBusProvider, schedulerProvider, playerComponent.storeProvider, playerComponent.engineProvider));
      this.trackProvider = DoubleCheck.provider(TransferTrackFactory.create(eventBusProvider, playerComponent.serviceProvider, uploadProvider));
      Provider provider13 = DoubleCheck.provider(UriFactory.create(queueProvider, playerComponent.configValueProvider));
      this.uriProvider = provider13;
      this.viewProvider = DoubleCheck.provider(ViewFactory.create(eventBusProvider, schedulerProvider, playerComponent.serviceProvider, queueProvider, cacheProvider, sessionProvider, provider13));
      this.windowProvider = WindowFactory.create(playlistModule);
      this.xmlProvider = XmlFactory.create(playlistModule);
      this.yieldProvider = YieldFactory.create(playlistModule);
      this.zoneProvider = ZoneFactory.create(playlistModule);
      this.audioProvider = DoubleCheck.provider(PlaybackSessionFactory.create(configValueProvider, eventBusProvider, playerComponent.storeProvider, storeProvider, schedulerProvider, hostProvider, deviceProvider, eventProvider, featureProvider, gateProvider, keyProvider, leaseProvider, networkProvider, offlineProvider, pipelineProvider, policyProvider, reporterProvider, streamProvider, trackProvider, jobProvider, viewProvider, playerComponent.networkProvider, mediaSinkProvider, windowProvider, xmlProvider, yieldProvider, zoneProvider));
      this.bandwidthProvider = BandwidthFactory.create(playlistModule);
      this.clockProvider = DoubleCheck.provider(ClockFactory.create());
      this.drmProvider = DoubleCheck.provider(DrmFactory.create());
      Provider provider14 = DoubleCheck.provider(EncryptionFactory.create(drmProvider));
      this.encryptionProvider = provider14;
      this.fileProvider = DoubleCheck.provider(PlaybackFileFactory.create(playerComponent.pipelineProvider, playerComponent.contextProvider, playerComponent.cacheProvider, playerComponent.storeProvider));
    }
  }

  private static final class SourceComponentFactory implements PlaylistSourceState.PlaylistSourceStateFactory {
    private final PlayerComponents.PlayerComponent playerComponent;

    private final PlayerComponents.PlaylistComponent playlistComponent;

    private SourceComponentFactory(PlayerComponents.PlayerComponent playerComponent,
        PlayerComponents.PlaylistComponent playlistComponent) {
      this.playerComponent = playerComponent;
      this.playlistComponent = playlistComponent;
    }

    @Override
    public PlaylistSourceState create4(String sourceName, SourceEventEmitter sourceEmitter,
        SourceLiveConfig liveConfig) {
      Preconditions.checkNotNull(sourceName);
      Preconditions.checkNotNull(sourceEmitter);
      Preconditions.checkNotNull(liveConfig);
      return new SourceComponent(playerComponent, playlistComponent, sourceName, sourceEmitter, liveConfig);
    }
  }

  private static final class SourceComponent implements PlaylistSourceState {
    private final SourceComponent sourceComponent = this;

    private final PlayerComponents.PlayerComponent playerComponent;

    private final PlayerComponents.PlaylistComponent playlistComponent;

    private Provider sourceNameProvider;

    private Provider appContextProvider;

    private Provider metadataProvider;

    private Provider iconProvider;

    private Provider eventProvider;

    private Provider storeProvider;

    private Provider sourceConfigProvider;

    private Provider parserProvider;

    private Provider bufferProvider;

    private Provider pipelineProvider;

    private Provider adapterProvider;

    private Provider loaderProvider;

    private Provider httpProvider;

    private Provider mediaProvider;

    private Provider optionProvider;

    private Provider nodeProvider;

    private Provider playerProvider;

    private Provider rateProvider;

    private Provider sessionProvider;

    private Provider trackProvider;

    private Provider bitrateProvider;

    private Provider manifestProvider;

    private Provider trackProvider2;

    private Provider drmProvider;

    private Provider captionProvider;

    private Provider networkProvider;

    private Provider adaptiveProvider;

    private Provider lifecycleProvider;

    private Provider chunkProvider;

    private Provider frameProvider;

    private Provider headerProvider;

    private Provider keyStoreProvider;

    private Provider timerProvider;

    private Provider zipProvider;

    private Provider cueProvider;

    private Provider jitterProvider;

    private Provider latencyProvider;

    private Provider notifyProvider;

    private Provider offsetProvider;

    private Provider pacingProvider;

    private Provider qualityProvider;

    private Provider configHolderProvider;

    private Provider scoreProvider;

    private Provider tokenProvider;

    private Provider uriProvider;

    private Provider volumeProvider;

    private Provider windowProvider;

    private Provider xmlProvider;

    private Provider yieldProvider;

    private Provider zoneProvider;

    private Provider audioProvider;

    private Provider bandProvider;

    private Provider cacheProvider;

    private Provider dataProvider;

    private Provider fileProvider;

    private Provider gapProvider;

    private Provider hubProvider;

    private Provider indexProvider;

    private Provider inputProvider;

    private Provider joinProvider;

    private Provider listProvider;

    private Provider muxProvider;

    private Provider nonceProvider;

    private Provider originProvider;

    private Provider pathProvider;

    private Provider stateControllerProvider;

    private SourceComponent(PlayerComponents.PlayerComponent playerComponent,
        PlayerComponents.PlaylistComponent playlistComponent, String sourceName,
        SourceEventEmitter sourceEmitter, SourceLiveConfig liveConfig) {
      this.playerComponent = playerComponent;
      this.playlistComponent = playlistComponent;
      initialize(sourceName, sourceEmitter, liveConfig);
    }

    @Override
    public MediaCoordinator getSourceState() {
      return (MediaCoordinator) stateControllerProvider.get();
    }

    private void initialize(final String sourceName, final SourceEventEmitter sourceEmitter,
        final SourceLiveConfig liveConfig) {
      this.appContextProvider = InstanceFactory.create(sourceName);
      this.sourceNameProvider = DoubleCheck.provider(SourceNameFactory.create(appContextProvider));
      this.storeProvider = DoubleCheck.provider(SourceStoreFactory.create(playlistComponent.eventBusProvider, sourceNameProvider));
      this.sourceConfigProvider = InstanceFactory.create(sourceEmitter);
      this.parserProvider = DoubleCheck.provider(ProvidedSessionFactory.create(sourceConfigProvider, playerComponent.storeProvider));
      this.bufferProvider = DoubleCheck.provider(BufferFactory.create(playerComponent.serviceProvider, storeProvider, parserProvider));
      this.pipelineProvider = DoubleCheck.provider(PipelineFactory.create(appContextProvider, parserProvider, storeProvider, playlistComponent.schedulerProvider));
      this.adapterProvider = DoubleCheck.provider(StreamAdapterFactory.create(playerComponent.cacheProvider));
      this.loaderProvider = DoubleCheck.provider(StorageLoaderFactory.create(playerComponent.contextProvider, parserProvider));
      this.httpProvider = DoubleCheck.provider(VideoHttpFactory.create(appContextProvider, playlistComponent.schedulerProvider, adapterProvider, loaderProvider));
      this.mediaProvider = DoubleCheck.provider(StreamMediaFactory.create());
      this.optionProvider = DoubleCheck.provider(OptionFactory.create(playerComponent.configValueProvider, appContextProvider, playlistComponent.schedulerProvider, mediaProvider));
      this.nodeProvider = DoubleCheck.provider(AudioNodeFactory.create(appContextProvider, playlistComponent.schedulerProvider, adapterProvider, loaderProvider));
      this.playerProvider = DoubleCheck.provider(MediaSeedServiceFactory.create());
      Provider provider = DoubleCheck.provider(TrackHolderFactory.create(appContextProvider, playlistComponent.schedulerProvider, nodeProvider, loaderProvider, playerProvider));
      this.rateProvider = provider;
      this.sessionProvider = DoubleCheck.provider(StreamSessionFactory.create(appContextProvider, storeProvider, httpProvider, optionProvider, provider, parserProvider));
      Provider provider2 = DoubleCheck.provider(ReportingTrackFactory.create(playerComponent.cacheProvider));
      this.trackProvider = provider2;
      this.bitrateProvider = DoubleCheck.provider(BitrateFactory.create(appContextProvider, storeProvider, provider2));
      this.manifestProvider = DoubleCheck.provider(ManifestFactory.create(appContextProvider, storeProvider, playerComponent.serviceProvider, bitrateProvider, playerComponent.engineProvider, parserProvider, playerComponent.lifecycleProvider));
      this.trackProvider2 = DoubleCheck.provider(StreamTrackFactory.create(appContextProvider, storeProvider, playerProvider));
      this.drmProvider = DoubleCheck.provider(ReportingDrmFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, playerComponent.engineProvider, pipelineProvider, sessionProvider, manifestProvider, trackProvider2, playerComponent.sinkProvider, parserProvider));
      this.captionProvider = DoubleCheck.provider(CaptionFactory.create());
      this.networkProvider = DoubleCheck.provider(DrmNetworkFactory.create(playerComponent.helperProvider, playerComponent.serviceProvider));
      this.adaptiveProvider = DoubleCheck.provider(SourceAdaptiveFactory.create());
      Provider provider3 = DoubleCheck.provider(LifecycleCacheFactory.create(adaptiveProvider));
      this.lifecycleProvider = provider3;
      this.chunkProvider = DoubleCheck.provider(ChunkFactory.create(networkProvider, provider3, loaderProvider));
      this.frameProvider = DoubleCheck.provider(FrameFactory.create(playerComponent.serviceProvider, networkProvider, loaderProvider, playlistComponent.clockProvider));
      this.headerProvider = DoubleCheck.provider(HeaderFactory.create());
      this.keyStoreProvider = DoubleCheck.provider(KeyStoreFactory.create(headerProvider));
      this.timerProvider = DoubleCheck.provider(DrmTimerFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, parserProvider, playlistComponent.schedulerProvider, playerComponent.configValueProvider, playerComponent.engineProvider, playerComponent.renderProvider, loaderProvider, captionProvider, chunkProvider, frameProvider, playlistComponent.encryptionProvider, playlistComponent.clockProvider, keyStoreProvider));
      this.zipProvider = DoubleCheck.provider(ZipFactory.create());
      this.cueProvider = DoubleCheck.provider(CueFactory.create());
      Provider provider4 = DoubleCheck.provider(JitterFactory.create());
      this.jitterProvider = provider4;
      this.offsetProvider = DoubleCheck.provider(WebvttParserFactory.create(zipProvider, cueProvider, provider4));
      this.latencyProvider = DoubleCheck.provider(LatencyFactory.create(playerComponent.contextProvider, playerComponent.cacheProvider, playerComponent.poolProvider));
      this.metadataProvider = InstanceFactory.create(liveConfig);
      this.notifyProvider = DoubleCheck.provider(NotifyFactory.create(playerComponent.cacheProvider, metadataProvider, playerComponent.licenseProvider, trackProvider, headerProvider, parserProvider));
      this.pacingProvider = DoubleCheck.provider(PacingFactory.create(loaderProvider, playerComponent.engineProvider));
      this.qualityProvider = DoubleCheck.provider(StreamQualityFactory.create(appContextProvider, storeProvider, parserProvider));
      this.configHolderProvider = DoubleCheck.provider(ConfigHolderFactory.create(playerComponent.configValueProvider));
      this.scoreProvider = DoubleCheck.provider(ScoreFactory.create(playerComponent.configValueProvider));
      this.tokenProvider = DoubleCheck.provider(LiveTokenFactory.create(appContextProvider, playerComponent.configValueProvider, playerComponent.eventHandlerProvider, playlistComponent.schedulerProvider, drmProvider, latencyProvider, notifyProvider, pacingProvider, qualityProvider, configHolderProvider, scoreProvider, storeProvider));
      this.uriProvider = DoubleCheck.provider(VideoUriFactory.create(playerComponent.serviceProvider, storeProvider, parserProvider));
      this.volumeProvider = DoubleCheck.provider(VolumeFactory.create(playerComponent.serviceProvider, appContextProvider, storeProvider, parserProvider, playerComponent.engineProvider, jitterProvider));
      this.windowProvider = DoubleCheck.provider(PolicyWindowFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, parserProvider, playerComponent.engineProvider, zipProvider));
      this.xmlProvider = DoubleCheck.provider(XmlTimelineFactory.create(playlistComponent.clockProvider));
      Provider provider5 = DoubleCheck.provider(TimelineYieldFactory.create());
      this.yieldProvider = provider5;
      this.zoneProvider = DoubleCheck.provider(TimelineZoneFactory.create(xmlProvider, provider5));
      this.audioProvider = DoubleCheck.provider(TimelineAudioFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, parserProvider, playerComponent.engineProvider, cueProvider, zoneProvider, loaderProvider));
      this.bandProvider = DoubleCheck.provider(BandFactory.create(appContextProvider, storeProvider, parserProvider, playerComponent.engineProvider));
      this.cacheProvider = DoubleCheck.provider(PlaybackCacheFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, parserProvider, playerComponent.engineProvider));
      this.dataProvider = DoubleCheck.provider(ReportingDataFactory.create(appContextProvider, playerComponent.configValueProvider, playlistComponent.eventBusProvider, playlistComponent.schedulerProvider, playlistComponent.fileProvider, parserProvider));
      Provider provider6 = DoubleCheck.provider(EventFactory.create(appContextProvider, storeProvider, playerComponent.factoryProvider));
      this.eventProvider = provider6;
      this.fileProvider = DoubleCheck.provider(FileFactory.create(storeProvider, provider6));
      this.gapProvider = DoubleCheck.provider(StreamGapFactory.create(appContextProvider, storeProvider));
      this.hubProvider = DoubleCheck.provider(StreamHubFactory.create(appContextProvider, storeProvider, sessionProvider, playerComponent.engineProvider));
      this.indexProvider = DoubleCheck.provider(VideoIndexFactory.create(storeProvider, parserProvider, playerComponent.sinkProvider, playerComponent.serviceProvider));
      this.inputProvider = DoubleCheck.provider(InputFactory.create(playerComponent.serviceProvider, storeProvider, parserProvider));
      this.joinProvider = DoubleCheck.provider(JoinFactory.create(storeProvider, parserProvider, playerComponent.sinkProvider, playerComponent.serviceProvider));
      this.listProvider = DoubleCheck.provider(ListFactory.create(appContextProvider, storeProvider, playerComponent.serviceProvider));
      this.muxProvider = DoubleCheck.provider(MuxFactory.create(playerComponent.serviceProvider, storeProvider, parserProvider));
      this.nonceProvider = DoubleCheck.provider(NonceFactory.create(playerComponent.serviceProvider, storeProvider, parserProvider));
      this.originProvider = DoubleCheck.provider(OriginFactory.create(storeProvider, playerComponent.sinkProvider, playerComponent.serviceProvider));
      this.pathProvider = DoubleCheck.provider(AudioPathFactory.create(appContextProvider, storeProvider, playerComponent.serviceProvider));
      this.iconProvider = DoubleCheck.provider(StreamIconFactory.create(appContextProvider, playerComponent.serviceProvider, playlistComponent.schedulerProvider, storeProvider, parserProvider, playerComponent.engineProvider));
      this.stateControllerProvider = DoubleCheck.provider(MediaCoordinatorFactory.create(playerComponent.engineProvider, storeProvider, playlistComponent.bandwidthProvider, bufferProvider, drmProvider, timerProvider, offsetProvider, tokenProvider, uriProvider, volumeProvider, windowProvider, audioProvider, bandProvider, cacheProvider, dataProvider, trackProvider, fileProvider, qualityProvider, gapProvider, hubProvider, indexProvider, inputProvider, joinProvider, listProvider, playerProvider, muxProvider, nonceProvider, originProvider, pathProvider, loaderProvider, iconProvider, metadataProvider));
    }
  }
}
