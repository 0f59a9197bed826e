/*
 * Wires the object graph of a media player with Dagger runtime classes across four nested scopes:
 * player, playlist, source and ad session. factory().create2 checks its inputs and builds
 * PlayerComponentImpl, whose getPlayer returns the root Player. getPlaylistFactory().create3
 * builds one playlist component per PlaylistConfig, and getSourceFactory().create4 builds one
 * source component per source id. A provider handed to AdServiceFactory leads to ad session
 * components. Each child keeps back references and reads its parents' Provider fields, so parent
 * nodes are shared while its own are new. Most nodes are wrapped so they are built once on first
 * get(), and cast nodes give null when casting is off.
 */
package com.bitmovin.player.core.injection2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.media3.exoplayer.source.DefaultCompositeSequenceableLoaderFactory;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.extractor.text.SubtitleParser;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.casting.BitmovinCastManager;
import com.bitmovin.player.core.ad.AdEventConsumer;
import com.bitmovin.player.core.ads.AdConfig2;
import com.bitmovin.player.core.ads.AdEventForwarder2;
import com.bitmovin.player.core.ads.AdEventForwarder;
import com.bitmovin.player.core.ads.AdPlaybackEventSender;
import com.bitmovin.player.core.ads.AdServiceFactory;
import com.bitmovin.player.core.ads.AdSource;
import com.bitmovin.player.core.ads.AdInterceptionHandle;
import com.bitmovin.player.core.cast.CastTrackSelectionSync;
import com.bitmovin.player.core.timeshift.CastPlaybackTimeProvider;
import com.bitmovin.player.core.videoquality.CastVideoQualityService;
import com.bitmovin.player.core.cast.CastItemObserver;
import com.bitmovin.player.core.cast.CastDurationObserver;
import com.bitmovin.player.core.vr.VrRotationSource;
import com.bitmovin.player.core.timeshift.LocalPlaybackTimeProvider;
import com.bitmovin.player.core.ads.AdPlaybackControls;
import com.bitmovin.player.core.ads.LazyVideoAdPlayer;
import com.bitmovin.player.core.ads.AdView;
import com.bitmovin.player.core.ads.AdPlayer2;
import com.bitmovin.player.core.ads.AdManager;
import com.bitmovin.player.core.ads.AdScheduleController;
import com.bitmovin.player.core.ad.VastAdTracker;
import com.bitmovin.player.core.ads.AdViewGroupHolder;
import com.bitmovin.player.core.ads.AdvertisingFactory;
import com.bitmovin.player.core.ads.AdComponents;
import com.bitmovin.player.core.ads2.AdDependencies;
import com.bitmovin.player.core.ads2.AdsComponentFactory;
import com.bitmovin.player.core.ads2.AdsHelperFactory;
import com.bitmovin.player.core.ads2.DefaultImaAdEventRelayProvider;
import com.bitmovin.player.core.ads2.DefaultImaAdsComponentsProvider;
import com.bitmovin.player.core.ads2.ImaAdBreakMonitor;
import com.bitmovin.player.core.ads2.ImaAdBreakTranslator;
import com.bitmovin.player.core.ads2.ImaAdEventRelayProvider;
import com.bitmovin.player.core.ads2.ImaAdsComponentFactory;
import com.bitmovin.player.core.ads2.ImaAdsComponentsProvider;
import com.bitmovin.player.core.ads2.ImaComponentFactory;
import com.bitmovin.player.core.ads2.ImaMainContentObserver;
import com.bitmovin.player.core.analytics.PeriodTrackerFactory;
import com.bitmovin.player.core.analytics.TrackerImpl;
import com.bitmovin.player.core.audio.PreferredAudioProcessor;
import com.bitmovin.player.core.subtitle.ExternallyControlledSubtitleHandler;
import com.bitmovin.player.core.subtitle.SessionEvents;
import com.bitmovin.player.core.buffer.AdapterFactory;
import com.bitmovin.player.core.buffer.BufferLevelSource;
import com.bitmovin.player.core.buffer.BufferTrackSelector;
import com.bitmovin.player.core.buffer.LocalBufferLevelProvider;
import com.bitmovin.player.core.buffer.SourceBufferLevelSource;
import com.bitmovin.player.core.buffer.StoreBufferApi;
import com.bitmovin.player.core.lowlatency.LocalLowLatencyApi;
import com.bitmovin.player.core.cast.CastController;
import com.bitmovin.player.core.cast.CastPlaybackCoordinator;
import com.bitmovin.player.core.cast.CastQueueSync;
import com.bitmovin.player.core.cast.CastSession2;
import com.bitmovin.player.core.cast.CastSessionController;
import com.bitmovin.player.core.cast.CastSessionHandler;
import com.bitmovin.player.core.cast.CastSessionListener2;
import com.bitmovin.player.core.cast.PlaylistStateAggregator;
import com.bitmovin.player.core.cast.RemoteControlHolder;
import com.bitmovin.player.core.cast.SessionCache;
import com.bitmovin.player.core.drm3.HlsDrmDataObserver;
import com.bitmovin.player.core.drm3.SingletonFactory;
import com.bitmovin.player.core.events.CastEventEmitter;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.events.PlayerEventEmitter;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.exo.ExoPlayerConfig;
import com.bitmovin.player.core.exo.FallbackLoadErrorPolicy;
import com.bitmovin.player.core.exo.LoadControl;
import com.bitmovin.player.core.exo.PlayerModuleFactoryFactory;
import com.bitmovin.player.core.exo.ScopedComponentFactoryFactory;
import com.bitmovin.player.core.factories.ChunkDescriptorFactory;
import com.bitmovin.player.core.factories.EventBus;
import com.bitmovin.player.core.factories.HolderFactory;
import com.bitmovin.player.core.factories.MediaItemFactory;
import com.bitmovin.player.core.factories.ProviderFactory;
import com.bitmovin.player.core.factories.SourceSessionFactory;
import com.bitmovin.player.core.factories.TrackSelectionController;
import com.bitmovin.player.core.factory.PlayerProviderFactory;
import com.bitmovin.player.core.factory.SourceController;
import com.bitmovin.player.core.factory2.AdDependencyModule;
import com.bitmovin.player.core.factory2.ApiClientProvider;
import com.bitmovin.player.core.factory2.ApiHelperProvider;
import com.bitmovin.player.core.factory2.ApiRouterProvider;
import com.bitmovin.player.core.factory2.ApiServiceProvider;
import com.bitmovin.player.core.factory2.BaseUrlExclusionProvider;
import com.bitmovin.player.core.factory2.CastContextProvider;
import com.bitmovin.player.core.factory2.FactoryModule;
import com.bitmovin.player.core.factory2.PlaybackDelegateProvider;
import com.bitmovin.player.core.factory2.PlaybackQueueProvider;
import com.bitmovin.player.core.factory2.PlayerConfigProvider;
import com.bitmovin.player.core.factory2.PlayerContextProvider;
import com.bitmovin.player.core.factory2.PlayerControllerProvider;
import com.bitmovin.player.core.factory2.PlayerCoreProvider;
import com.bitmovin.player.core.factory2.PlayerEngineProvider;
import com.bitmovin.player.core.factory2.PlayerSupportProvider;
import com.bitmovin.player.core.factory2.PlaylistOptionsProvider;
import com.bitmovin.player.core.factory2.ScopeProviderFactory;
import com.bitmovin.player.core.factory2.ServiceLocatorProvider;
import com.bitmovin.player.core.factory2.SubtitleParserProvider;
import com.bitmovin.player.core.factory2.VastClientProvider;
import com.bitmovin.player.core.hls.HlsManifestParser;
import com.bitmovin.player.core.impression.TrackStorageFactory;
import com.bitmovin.player.core.injection.ComponentFactory;
import com.bitmovin.player.core.injection3.AdManifestSourceFactory;
import com.bitmovin.player.core.lowlatency.EmptyLowLatencyApi;
import com.bitmovin.player.core.media.MediaSourceListener;
import com.bitmovin.player.core.buffer.BufferSettingsProcessingService;
import com.bitmovin.player.core.metadata.ManifestSourceFactory;
import com.bitmovin.player.core.thumbnail.HttpThumbnailLoader;
import com.bitmovin.player.core.metadata.MetadataTrackerFactory;
import com.bitmovin.player.core.network.BandwidthMeterFactory;
import com.bitmovin.player.core.network.ManualBandwidthMeter;
import com.bitmovin.player.core.playlist.EmptyPlaylistApi;
import com.bitmovin.player.core.quality.AudioQualityProvider;
import com.bitmovin.player.core.quality.AudioQualitySelectorFactory;
import com.bitmovin.player.core.quality.CastAudioQualitySelector;
import com.bitmovin.player.core.quality.ConnectionQualityTracker;
import com.bitmovin.player.core.seek.SeekService;
import com.bitmovin.player.core.source.DataSourceFactoryProvider;
import com.bitmovin.player.core.source.DefaultDataSourceFactoryProvider;
import com.bitmovin.player.core.source.DefaultMediaSourceProvider;
import com.bitmovin.player.core.source.LiveSourceFactory;
import com.bitmovin.player.core.source.MediaSourceFactoryProvider;
import com.bitmovin.player.core.source.SubtitleMediaSourceFactory;
import com.bitmovin.player.core.source.SubtitleSourceBuilder;
import com.bitmovin.player.core.source2.CastFactory;
import com.bitmovin.player.core.source2.CastPlayer;
import com.bitmovin.player.core.source2.CastSessionFactory;
import com.bitmovin.player.core.source2.ClockProvider;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.DefaultSdkConfig;
import com.bitmovin.player.core.source2.DefaultTimeShiftService;
import com.bitmovin.player.core.source2.HttpRequester;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.source2.LocalStartOffsetService;
import com.bitmovin.player.core.source2.ModuleManagerFactory;
import com.bitmovin.player.core.source2.PipelineFactory;
import com.bitmovin.player.core.source2.PlaybackService;
import com.bitmovin.player.core.source2.PlaybackSession;
import com.bitmovin.player.core.source2.PlaybackStateHandler;
import com.bitmovin.player.core.source2.PlayerControl;
import com.bitmovin.player.core.source2.PlayerErrorHandlerFactory;
import com.bitmovin.player.core.source2.PlaylistServiceFactory;
import com.bitmovin.player.core.source2.ResolverFactory;
import com.bitmovin.player.core.source2.SourceBundle;
import com.bitmovin.player.core.source2.SourceBundleFactory;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.source2.SourceRegistry;
import com.bitmovin.player.core.source2.SourceRegistryApi;
import com.bitmovin.player.core.source2.TimeMapperFactory;
import com.bitmovin.player.core.source2.TimeShiftSeeker;
import com.bitmovin.player.core.source2.TimeShiftService;
import com.bitmovin.player.core.storage.SourceErrorEventEmitter;
import com.bitmovin.player.core.storage.StorageFactory;
import com.bitmovin.player.core.storage.TrackMetadata;
import com.bitmovin.player.core.store.DefaultPlayerStateStore;
import com.bitmovin.player.core.store.DefaultStateStore;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.store.PlaybackStateFlow;
import com.bitmovin.player.core.store.PlayerStateStore;
import com.bitmovin.player.core.store.PlayerStore;
import com.bitmovin.player.core.store.Registry;
import com.bitmovin.player.core.store.RegistryFactory;
import com.bitmovin.player.core.store.SourceStore;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.subtitle.ForcedSubtitleTrackProcessor;
import com.bitmovin.player.core.subtitle.SubtitleTrackManager;
import com.bitmovin.player.core.subtitle.SubtitleTrackSync;
import com.bitmovin.player.core.track.SessionMetadata;
import com.bitmovin.player.core.sync.TimeSynchronizerFactory;
import com.bitmovin.player.core.sync.TimerProviderFactory;
import com.bitmovin.player.core.thumbnail.PlayerEngineFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailLoader;
import com.bitmovin.player.core.thumbnail2.AdPolicyFactory;
import com.bitmovin.player.core.thumbnail3.ParserFactory;
import com.bitmovin.player.core.thumbnail3.ThumbnailParser;
import com.bitmovin.player.core.thumbnail3.ThumbnailTrackLoader;
import com.bitmovin.player.core.time.TimeProvider;
import com.bitmovin.player.core.timeshift.ConnectionFactory;
import com.bitmovin.player.core.timeshift.DvrWindowListener;
import com.bitmovin.player.core.timeshift.PlaybackFactory;
import com.bitmovin.player.core.timeshift.PlaybackSyncController;
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator;
import com.bitmovin.player.core.timeshift.ReportFactory;
import com.bitmovin.player.core.timeshift.SourceDurationTracker;
import com.bitmovin.player.core.timeshift.TimeChangedEmitter;
import com.bitmovin.player.core.timeshift.TimeService;
import com.bitmovin.player.core.timeshift.TimeShiftSource;
import com.bitmovin.player.core.track.AudioTrackManager2;
import com.bitmovin.player.core.track.AudioTrackManager;
import com.bitmovin.player.core.track.AudioTrackMapper;
import com.bitmovin.player.core.track.DownloadQualityTranslator;
import com.bitmovin.player.core.track.TrackHolderFactory;
import com.bitmovin.player.core.track.TrackIdMapper;
import com.bitmovin.player.core.track.TrackIdRegistry;
import com.bitmovin.player.core.trackselection.StoreParametersProvider;
import com.bitmovin.player.core.tracking.VastRequestFactory;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelectionFactoryProvider;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;
import com.bitmovin.player.core.transform.DefaultDateRangeTagParser;
import com.bitmovin.player.core.util2.CastDependencyCreator;
import com.bitmovin.player.core.util2.ReaderFactory;
import com.bitmovin.player.core.util2.SourceConfigHolder;
import com.bitmovin.player.core.util.Resolution;
import com.bitmovin.player.core.videoquality.AdaptationStateFactory;
import com.bitmovin.player.core.videoquality.QualitySessionFactory;
import com.bitmovin.player.core.videoquality.SourceQualityMonitor;
import com.bitmovin.player.core.videoquality.VideoTrackSelectionFactory;
import com.bitmovin.player.core.vr.VrPresenterFactory;
import com.bitmovin.player.core.vr.VrRendererHolderFactory;
import com.bitmovin.player.core.vr.VrSourceHandlerFactory;
import com.bitmovin.player.core.vr2.DefaultVrController;
import com.bitmovin.player.core.z.o0;
import com.bitmovin.player.core.z.q0;
import com.bitmovin.player.core.z.s0;
import com.bitmovin.vastclient.internal.VastClient;
import com.bitmovin.vastclient.internal.macros.VastMacroProvider;
import com.google.android.gms.cast.framework.CastContext;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Holds no state of its own; the only public entry is factory(), and each nested scope is built by
 * its own factory and holds raw Provider fields that the scopes below it read through a back
 * reference.
 */
public abstract class PlayerComponent {
  /**
   * Returns a fresh factory on every call and caches nothing, so two create2 calls give two
   * independent player graphs with separate event emitters, stores and ExoPlayer wrapper nodes.
   */
  public static PlayerComponent3.PlayerProviderFactory factory() {
    return new PlayerComponentFactory();
  }

  // A node built once, on first use, by a constructor or a module method
  private static <T> Provider<T> lazy(Provider<T> provider) {
    // DoubleCheck wraps the supplier so get() runs it at most once and then returns the stored
    // result, using a lock so that two threads calling get() at the same moment still receive one
    // instance.
    return DoubleCheck.provider(provider);
  }

  /**
   * Entry factory for the player scope: it validates its four inputs and wires the whole
   * player-level graph in the PlayerComponentImpl constructor, while each node inside is only
   * instantiated when first requested.
   */
  private static final class PlayerComponentFactory implements PlayerComponent3.PlayerProviderFactory {
    @Override
    public PlayerComponent3 create2(Context context, PlayerConfig config, LicenseKeyHolder licenseKeyHolder,
        ExoPlayerConfig exoPlayerConfig) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument, so a missing
      // context, config, license holder or ExoPlayer config fails here rather than later inside
      // some lazily built node far from the caller.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(config);
      Preconditions.checkNotNull(licenseKeyHolder);
      Preconditions.checkNotNull(exoPlayerConfig);
      // A new FactoryModule is made per component, so provideMainLooper, provideMainHandler and
      // provideSharedPreferences run against this instance, and only when the lazy nodes that call
      // them are first asked.
      return new PlayerComponentImpl(new FactoryModule(), context, config, licenseKeyHolder, exoPlayerConfig);
    }
  }

  /**
   * Player scope: owns the nodes shared by every playlist, source and ad session created from it,
   * such as the player event emitter, the player state store, the track selectors, the lazy video
   * ad player and the ExoPlayer wrapper node.
   */
  private static final class PlayerComponentImpl implements PlayerComponent3 {
    /**
     * Raw Provider fields hold the player-scope nodes, and child components read them directly
     * through their playerComponentImpl reference, so the cast at each get() call decides the
     * type. Several field names do not match what the node builds, so check the assignment in
     * initialize before reusing one.
     */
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
    /**
     * Set once in initialize and never reassigned; every cast node in this scope and in playlist
     * scope consults it, so enabling casting after this component exists does not give this
     * component any cast objects.
     */
    private boolean castEnabled;
    /**
     * Self reference handed to PlaylistComponentFactory so playlist, source and ad session scopes
     * can reach the player-scope fields.
     */
    private final PlayerComponentImpl playerComponentImpl = this;

    @Override
    public Player getPlayer() {
      // The DoubleCheck around playerProvider means repeated calls return the same Player; the
      // first call is the one that builds it through the Player factory.
      return (Player) playerProvider.get();
    }

    private PlayerComponentImpl(FactoryModule factoryModule, Context context, PlayerConfig config,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
      // All wiring happens in initialize, so when the constructor returns every player-scope field
      // is assigned and getPlaylistFactory can safely pass this object to child scopes that read
      // those fields directly.
      initialize(factoryModule, context, config, licenseKeyHolder, exoPlayerConfig);
    }

    private void initialize(FactoryModule factoryModule, Context context, PlayerConfig config,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
      // Order matters in this method: fields read directly by a later factory call must already be
      // assigned, while lambdas read fields only when get() runs, which is what lets
      // castSourceProvider refer to castQueueHolderProvider before that field is set.
      playerConfigProvider = InstanceFactory.create(config);
      // Both conditions must hold: the cast manager must be initialised and the remote control
      // config must enable casting; if either is false the flag is false and every guarded cast
      // lambda returns null.
      castEnabled = BitmovinCastManager.isInitialized() && config.getRemoteControlConfig().isCastEnabled();
      contextProvider = InstanceFactory.create(context);
      // These three nodes form a chain: the context gives the main Looper, the Looper gives a
      // Handler, and that Handler drives PlayerEventEmitter; despite their names, moduleProvider
      // holds the Looper and applicationProvider holds the Handler.
      moduleProvider = lazy(() -> factoryModule.provideMainLooper((Context) contextProvider.get()));
      applicationProvider = lazy(() -> factoryModule.provideMainHandler((Looper) moduleProvider.get()));
      eventBusProvider = lazy(() -> new PlayerEventEmitter((Handler) applicationProvider.get()));
      // scopeProvider holds the Registry node that DefaultPlayerStateStore takes next; it is not
      // the ScopeProvider type, which every other node gets from loaderModuleProvider.
      scopeProvider = DoubleCheck.provider(RegistryFactory.getInstance());
      // Assigned to both the field and a local so the store lambda on the next line can capture
      // it; that lambda reads the node as a PlayerStore.
      Provider handler = handlerProvider = DoubleCheck.provider(PlaylistOptionsProvider.newInstance(playerConfigProvider));
      storeProvider = lazy(() -> new DefaultPlayerStateStore((Registry) scopeProvider.get(), (PlayerStore) handler.get()));
      // clockProvider holds a DefaultSdkConfig built from context and player config; later nodes
      // receive this same instance cast as ConfigService.
      clockProvider = lazy(() -> new DefaultSdkConfig((Context) contextProvider.get(), (PlayerConfig) playerConfigProvider.get()));
      storageProvider = DoubleCheck.provider(StorageFactory.create(contextProvider, eventBusProvider));
      // loaderModuleProvider is the node cast to ScopeProvider and passed to most nodes in all
      // four scopes that need a scope, so they share one instance per player.
      loaderModuleProvider = DoubleCheck.provider(ScopeProviderFactory.getInstance());
      licenseProvider = InstanceFactory.create(licenseKeyHolder);
      // The requester is stored in a field and a local; the local goes to ComponentFactory on the
      // next line, and the field goes to TrackStorageFactory in playlist scope, so both share one
      // HttpRequester.
      Provider service = serviceProvider = lazy(() -> new HttpRequester((ScopeProvider) loaderModuleProvider.get()));
      // injectionProvider combines scope, events, license key, SDK config, storage and HTTP
      // requester; within this file it is read only by the Player factory.
      injectionProvider = DoubleCheck.provider(ComponentFactory.create(loaderModuleProvider, eventBusProvider, licenseProvider, clockProvider, storageProvider, service));
      // StoreBufferApi wraps the player store; playlist scope aliases this same provider as
      // mediaSourceRegistryProvider, so every playlist made from this player shares one instance.
      sourceProvider = lazy(() -> new StoreBufferApi((PlayerStateStore) storeProvider.get()));
      // selector is the adaptive ExoTrackSelection.Factory derived from the player config;
      // CodecPriorityTrackSelector on the next line wraps it, and both the wrapper and the raw
      // factory are later handed to the video and audio quality selectors.
      Provider selector = selectorProvider = DoubleCheck.provider(AdaptiveTrackSelectionFactoryProvider.create(playerConfigProvider));
      trackSelectorProvider = lazy(() -> new CodecPriorityTrackSelector((Context) contextProvider.get(), (ExoTrackSelection.Factory) selector.get(), (PlayerConfig) playerConfigProvider.get()));
      // Written fully qualified because ComponentFactory already names the injection class
      // imported above; playlist and source scopes cast this node to LoadControl.
      trackerProvider = DoubleCheck.provider(com.bitmovin.player.core.exo.ComponentFactory.getInstance());
      // timerProvider is assigned inside the argument: a lazily made TrackerImpl feeds
      // PeriodTrackerFactory, and the result is kept in both the field and the local used on the
      // next line.
      Provider timeSynchronizer = timeSynchronizerProvider = DoubleCheck.provider(PeriodTrackerFactory.create(timerProvider = lazy(TrackerImpl::new)));
      mediaSourceProvider = DoubleCheck.provider(ScopedComponentFactoryFactory.create(loaderModuleProvider, timeSynchronizer, storageProvider));
      videoRendererProvider = DoubleCheck.provider(BandwidthMeterFactory.create());
      // InstanceFactory implements Dagger's Factory, so this cast cannot fail; the local keeps the
      // exact type the next factory call asks for.
      Factory factory = (Factory) (exoPlayerConfigProvider = InstanceFactory.create(exoPlayerConfig));
      // The factory captures the provider objects passed now, so every input here must already be
      // assigned; the result is the node that later scopes cast to ExoPlayerAdapter or pass along
      // as the player wrapper.
      exoPlayerProvider = DoubleCheck.provider(PlayerModuleFactoryFactory.create(contextProvider, storeProvider, loaderModuleProvider, eventBusProvider, trackSelectorProvider, trackerProvider, timeSynchronizerProvider, mediaSourceProvider, videoRendererProvider, factory));
      Provider buffer = bufferProvider = DoubleCheck.provider(TimerProviderFactory.getInstance());
      // Despite the field name, bufferStateProvider comes from TimeSynchronizerFactory and
      // combines the event emitter, the SDK config and the timer node kept in the local just
      // above.
      bufferStateProvider = DoubleCheck.provider(TimeSynchronizerFactory.create(eventBusProvider, clockProvider, buffer));
      playbackStateProvider = DoubleCheck.provider(ResolverFactory.create(loaderModuleProvider, storeProvider, eventBusProvider, exoPlayerProvider));
      analyticsProvider = DoubleCheck.provider(SingletonFactory.create());
      deviceProvider = lazy(() -> new DefaultVrController((Context) contextProvider.get(), (EventEmitter2) eventBusProvider.get()));
      // vrConfigProvider is assigned inside the argument, and vrRendererProvider is kept in a
      // local so the VR source handler on the next line takes it together with the
      // DefaultVrController node.
      Provider vrRenderer = vrRendererProvider = DoubleCheck.provider(VrRendererHolderFactory.create(vrConfigProvider = DoubleCheck.provider(s0.a())));
      vrHandlerProvider = DoubleCheck.provider(VrSourceHandlerFactory.create(eventBusProvider, deviceProvider, vrRenderer));
      // Despite their names, subtitleProvider builds EmptyPlaylistApi and captionProvider builds
      // EmptyLowLatencyApi, both bound only to the event emitter and both handed to the Player
      // factory.
      subtitleProvider = lazy(() -> new EmptyPlaylistApi((EventEmitter2) eventBusProvider.get()));
      captionProvider = lazy(() -> new EmptyLowLatencyApi((EventEmitter2) eventBusProvider.get()));
      webProvider = DoubleCheck.provider(ServiceLocatorProvider.getInstance());
      // AdEventForwarder2 is kept in a local so the lazy video ad player on the next line receives
      // it as its AdPlaybackEventSender.
      Provider adComponent = adComponentProvider = lazy(() -> new AdEventForwarder2((EventEmitter2) eventBusProvider.get()));
      // The lazy video ad player lives in player scope: every ad session component made later
      // receives this same instance through rendererProvider.
      rendererProvider = lazy(() -> AdDependencyModule.Companion.createLazyVideoAdPlayer((Context) contextProvider.get(), (PlayerConfig) playerConfigProvider.get(), (PlayerStateStore) storeProvider.get(), (AdPlaybackEventSender) adComponent.get()));
      // Despite its name, clockTickerProvider holds the AdConfig2 derived from the player config;
      // the ad dependencies below and the IMA ads component factory in playlist scope both read
      // it.
      clockTickerProvider = lazy(() -> AdDependencyModule.Companion.createAdConfig((PlayerConfig) playerConfigProvider.get()));
      Provider adsHelper = adsHelperProvider = DoubleCheck.provider(AdsHelperFactory.getInstance());
      // AdDependencies combine context, events, ad config, the IMA component factory and player
      // config; the Player factory and the playlist's ImaAdsComponentFactory both receive this one
      // node.
      adLoaderProvider = lazy(() -> AdDependencyModule.Companion.createAdDependencies((Context) contextProvider.get(), (EventEmitter2) eventBusProvider.get(), (AdConfig2) clockTickerProvider.get(), (ImaComponentFactory) adsHelper.get(), (PlayerConfig) playerConfigProvider.get()));
      // The cast nodes give null while casting is not initialised or not enabled
      pipelineProvider = DoubleCheck.provider(ReaderFactory.create());
      // castSession yields the CastContext; each cast lambda that reads it checks castEnabled
      // itself first, so when casting is off none of them passes this null on.
      Provider castSession = castSessionProvider = lazy(() -> castEnabled ? CastContextProvider.newInstance((CastDependencyCreator) pipelineProvider.get(), (Context) contextProvider.get()) : null);
      castRequestProvider = lazy(() -> castEnabled ? new CastSessionController((ScopeProvider) loaderModuleProvider.get(), (PlayerStateStore) storeProvider.get(), (EventEmitter2) eventBusProvider.get(), (CastContext) castSession.get()) : null);
      // This lambda reads the castQueueHolderProvider field, which is assigned further down; that
      // works because the read happens when get() runs, after initialize has finished, so moving
      // the read out of the lambda would pass null.
      castSourceProvider = lazy(() -> castEnabled ? new RemoteControlHolder((PlayerStateStore) storeProvider.get(), (CastSessionHandler) castQueueHolderProvider.get()) : null);
      // Despite its name, adInfoProvider builds a CastEventEmitter on the main Handler; it is not
      // guarded by castEnabled, and cast nodes in playlist scope share this instance.
      Provider adInfo = adInfoProvider = lazy(() -> new CastEventEmitter((Handler) applicationProvider.get()));
      // CastSessionListener2 joins the player store, the event emitter and the cast event emitter;
      // the cast session handler takes it below.
      Provider castQueue = castQueueProvider = lazy(() -> new CastSessionListener2((PlayerStateStore) storeProvider.get(), (EventEmitter2) eventBusProvider.get(), (CastEventEmitter) adInfo.get()));
      Provider castQueueHolder;
      // Declared first and then assigned in a chain so the Player factory call can take the local;
      // the node builds a CastSessionHandler only when castEnabled.
      castQueueHolderProvider = castQueueHolder = lazy(() -> castEnabled ? new CastSessionHandler((Context) contextProvider.get(), (CastContext) castSessionProvider.get(), (CastSessionListener2) castQueue.get()) : null);
      // Written fully qualified because the nested factory class is also called
      // PlayerComponentFactory. The factory receives provider objects rather than instances, so
      // nothing is built until playerProvider.get(); its last three inputs are cast nodes that
      // give null when casting is off.
      playerProvider = DoubleCheck.provider(com.bitmovin.player.core.playback.PlayerComponentFactory.create(playerConfigProvider, applicationProvider, eventBusProvider, storeProvider, clockProvider, storageProvider, injectionProvider, sourceProvider, exoPlayerProvider, bufferStateProvider, playbackStateProvider, analyticsProvider, vrHandlerProvider,
          subtitleProvider, captionProvider, webProvider, rendererProvider, adLoaderProvider, castRequestProvider, castSourceProvider, castQueueHolder));
      // A TimeProvider that reads System.currentTimeMillis on each call, so
      // AdaptationStateFactory, TrackStorageFactory and ConnectionFactory see wall-clock
      // milliseconds.
      sessionProvider = lazy(() -> (TimeProvider) System::currentTimeMillis);
      // Tracks and thumbnails are picked for the device's display until a view gives its own size.
      displayProvider = lazy(() -> {
        SourceConfigHolder holder = new SourceConfigHolder();
        // Uses the context captured from the constructor parameter rather than contextProvider;
        // for a display reporting a 1920 by 1080 mode the holder starts with Resolution(1920,
        // 1080).
        android.graphics.Point size = androidx.media3.common.util.Util.getCurrentDisplayModeSize(context);
        holder.setViewportSize(new Resolution(size.x, size.y));
        return holder;
      });
      // Despite the field name, this holds the module's shared preferences; playlist scope passes
      // it to TrackStorageFactory.
      mainHandlerProvider = lazy(() -> factoryModule.provideSharedPreferences((Context) contextProvider.get()));
      // The DASH time delegate (SyncController) is left out with UtcInjectingDashMediaSource
      timelineProvider = lazy(() -> null);
    }

    @Override
    public PlaylistSourceProvider.PlaylistSourceFactory getPlaylistFactory() {
      // Each call makes a new factory, but all of them share this player component, so playlists
      // made from different factories still share the player-scope singletons.
      return new PlaylistComponentFactory(playerComponentImpl);
    }
  }

  /**
   * Playlist scope, one per PlaylistConfig: holds the playlist store, the source registry,
   * playback, seek and time services, quality selectors, ad scheduling and the cast nodes, and
   * exposes the registry, the playlist controller and a factory for per-source components.
   */
  private static final class PlaylistComponentImpl implements PlaylistSourceProvider {
    /**
     * Source and ad session components read several of these fields through their
     * playlistComponentImpl reference, for example playlistStoreProvider, sourceRegistryProvider,
     * playbackServiceProvider and adServiceProvider.
     */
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
    /**
     * Back reference for reading player-scope fields; they are all assigned because the player
     * component finishes initialize inside its own constructor.
     */
    private final PlayerComponentImpl playerComponentImpl;

    private PlaylistComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistConfig config) {
      this.playerComponentImpl = playerComponentImpl;
      // The back reference is stored before initialize runs, because initialize reads player-scope
      // fields directly while wiring factories.
      initialize(config);
    }

    private void initialize(PlaylistConfig config) {
      playlistConfigProvider = InstanceFactory.create(config);
      // Combines player and playlist configs; the store on the next line reads the result as a
      // PlaybackStateFlow.
      playlistOptionsProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.PlaylistProvider.newInstance(playerComponentImpl.playerConfigProvider, playlistConfigProvider));
      // The playlist store sits on top of the player store; almost every playlist and source node
      // takes it, and each source store later narrows it to one source id.
      playlistStoreProvider = lazy(() -> new DefaultStateStore((PlayerStateStore) playerComponentImpl.storeProvider.get(), (PlaybackStateFlow) playlistOptionsProvider.get()));
      // playlistHolderProvider and sourceRegistryProvider hold the same provider object, so one
      // SourceRegistry is built per playlist and reached under both names; getStateStore returns
      // it as SourceRegistryApi while other nodes cast it to SourceProvider.
      Provider playlistHolder = playlistHolderProvider = lazy(() -> new SourceRegistry((EventEmitter2) playerComponentImpl.eventBusProvider.get(), (StateStore) playlistStoreProvider.get(), (PlaylistConfig) playlistConfigProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get()));
      sourceRegistryProvider = playlistHolder;
      trackStateProvider = lazy(() -> new StoreParametersProvider((PlayerStateStore) playerComponentImpl.storeProvider.get(), (SourceProvider) sourceRegistryProvider.get()));
      // source2.ContextFactory is written fully qualified because drm3 has a ContextFactory too;
      // the result goes to the playlist service and to PlayerProviderFactory.
      mediaSourceBuilderProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.ContextFactory.create(playerComponentImpl.eventBusProvider, playerComponentImpl.contextProvider, playerComponentImpl.playerConfigProvider, sourceRegistryProvider, playerComponentImpl.trackSelectorProvider, trackStateProvider, playerComponentImpl.exoPlayerProvider));
      // playbackInfoProvider takes the session TimeProvider and the registry among its inputs;
      // LocalStartOffsetService later reads it as a TimeShiftSource.
      playbackInfoProvider = DoubleCheck.provider(ConnectionFactory.create(playlistStoreProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.sessionProvider, playerComponentImpl.loaderModuleProvider, playerComponentImpl.playerConfigProvider, sourceRegistryProvider));
      // mediaIndexProvider is assigned inside the argument from the registry and fed to
      // timeshift.TrackerFactory, which is named in full because ad.TrackerFactory is used too.
      playbackIndexProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TrackerFactory.create(mediaIndexProvider = DoubleCheck.provider(AdapterFactory.create(sourceRegistryProvider))));
      // timeshift.LoaderFactory is named in full because buffer and factories packages also have a
      // LoaderFactory used in source scope.
      exoPlayerStateProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.LoaderFactory.create(playerComponentImpl.exoPlayerProvider));
      // playbackServiceProvider is the TimeService that most playback, seek, latency and ad nodes
      // take; it directly reads the three nodes wired just above, so those lines must stay before
      // it.
      playbackServiceProvider = DoubleCheck.provider(PlaybackFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, playbackInfoProvider, playbackIndexProvider, exoPlayerStateProvider, sourceRegistryProvider));
      playbackTimeProvider = DoubleCheck.provider(ReportFactory.create(playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider));
      playbackSpeedProvider = lazy(() -> new TimeChangedEmitter((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (StateStore) playlistStoreProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get()));
      // seekServiceProvider gives a DefaultTimeShiftService over the playback service, and
      // playbackStatusProvider, despite its name, gives a SeekService; both feed
      // ModuleManagerFactory below.
      seekServiceProvider = lazy(() -> new DefaultTimeShiftService((StateStore) playlistStoreProvider.get(), (TimeService) playbackServiceProvider.get()));
      playbackStatusProvider = lazy(() -> new SeekService((StateStore) playlistStoreProvider.get()));
      // seekProcessorProvider is assigned inside the argument; PlaybackQueueProvider combines it
      // with the playback service, and the result is the local PlaybackService read by playback
      // state, playlist routing, cast coordination, IMA ads and ad scheduling.
      seekHandlerProvider = DoubleCheck.provider(PlaybackQueueProvider.newInstance(seekProcessorProvider = DoubleCheck.provider(ModuleManagerFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, sourceRegistryProvider, seekServiceProvider, playbackStatusProvider)),
          playbackServiceProvider));
      // subtitle.SessionComponentFactory is named in full because the nested ad session factory
      // has the same simple name.
      audioTrackServiceProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SessionComponentFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.exoPlayerProvider));
      // The video and audio quality selectors take the same inputs apart from the viewport holder,
      // which only video uses; both receive the main Handler and both track selector nodes.
      videoQualityProvider = DoubleCheck.provider(VideoTrackSelectionFactory.create(playerComponentImpl.eventBusProvider, playerComponentImpl.displayProvider, sourceRegistryProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.selectorProvider, playerComponentImpl.applicationProvider));
      audioQualityProvider = DoubleCheck.provider(AudioQualitySelectorFactory.create(playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.clockProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.selectorProvider, playerComponentImpl.applicationProvider));
      adSettingsProvider = DoubleCheck.provider(com.bitmovin.player.core.ad.TrackerFactory.create());
      // Read from the inside out: adConfigProvider from the player config feeds
      // adManifestProvider, which feeds adManifestLoaderProvider; AdvertisingFactory later casts
      // the last to VastClient and the middle one to VastMacroProvider.
      adManifestLoaderProvider = DoubleCheck.provider(VastClientProvider.newInstance(adManifestProvider = DoubleCheck.provider(AdManifestSourceFactory.create(adConfigProvider = DoubleCheck.provider(PlayerConfigProvider.newInstance(playerComponentImpl.playerConfigProvider))))));
      // The VAST request node joins the shared scope, the VAST client node and the ad settings
      // node from the line above.
      adSchedulerProvider = DoubleCheck.provider(VastRequestFactory.create(playerComponentImpl.loaderModuleProvider, adManifestLoaderProvider, adSettingsProvider));
      // Hands out a new session component factory on every request.
      sessionComponentFactoryProvider = new Provider() {
        @Override
        public PlaybackSourceProvider.SourceFactory get() {
          return new SessionComponentFactory(PlaylistComponentImpl.this.playerComponentImpl, PlaylistComponentImpl.this.playlistComponentImpl);
        }
      };
      // adManagerProvider receives the session factory provider, not a session, so ad session
      // components are only built when that consumer asks for them; AdInterceptionHandle on the
      // next line reads this node as AdPlaybackControls.
      adManagerProvider = DoubleCheck.provider(AdServiceFactory.create(playerComponentImpl.eventBusProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.webProvider, adSettingsProvider, adSchedulerProvider, sessionComponentFactoryProvider, playerComponentImpl.adLoaderProvider));
      adStateProvider = lazy(() -> new AdInterceptionHandle((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (StateStore) playlistStoreProvider.get(), (AdPlaybackControls) adManagerProvider.get()));
      // AdaptationStateFactory combines the scoped media source factory node with the wall-clock
      // TimeProvider.
      videoQualityPolicyProvider = DoubleCheck.provider(AdaptationStateFactory.create(playerComponentImpl.mediaSourceProvider, playerComponentImpl.sessionProvider));
      sourceStorageProvider = DoubleCheck.provider(PlayerErrorHandlerFactory.create(playerComponentImpl.storageProvider, playerComponentImpl.exoPlayerProvider, sourceRegistryProvider));
      captionStateProvider = lazy(() -> new LocalLowLatencyApi((TimeService) playbackServiceProvider.get()));
      vrStateProvider = DoubleCheck.provider(VrPresenterFactory.create(playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.deviceProvider, playerComponentImpl.vrHandlerProvider, playerComponentImpl.vrRendererProvider));
      // The playlist's PlayerControl bundles playback, time, seek, track, quality, ad, latency and
      // VR nodes; the inline LocalPlaybackTimeProvider has no field, so no other node can reach
      // that instance.
      playerApiProvider = DoubleCheck.provider(PipelineFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, playbackServiceProvider, lazy(() -> new LocalPlaybackTimeProvider((StateStore) playlistStoreProvider.get(), (SourceProvider) sourceRegistryProvider.get())), playbackSpeedProvider, seekHandlerProvider, audioTrackServiceProvider, videoQualityProvider, audioQualityProvider, adManagerProvider, adStateProvider, videoQualityPolicyProvider, sourceStorageProvider, captionStateProvider, vrStateProvider,
          playerComponentImpl.vrHandlerProvider, playerComponentImpl.trackSelectorProvider, playerComponentImpl.exoPlayerProvider));
      mediaItemProvider = DoubleCheck.provider(TrackStorageFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.licenseProvider, playerComponentImpl.clockProvider, playerComponentImpl.mainHandlerProvider, playerComponentImpl.serviceProvider, playerComponentImpl.sessionProvider));
      // factory.PlayerComponentFactory is named in full because the nested player factory class
      // shares its simple name.
      subtitleTrackProvider = DoubleCheck.provider(com.bitmovin.player.core.factory.PlayerComponentFactory.create(playlistStoreProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider));
      sourceWarningProvider = DoubleCheck.provider(TimeMapperFactory.create(playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.exoPlayerProvider));
      // These cast nodes check castEnabled inside the lambda, so the flag is read when get() first
      // runs; since it is fixed once the player component is built, the result matches a check
      // made during wiring.
      castStateProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastQueueSync((CastContext) playerComponentImpl.castSessionProvider.get(), (SourceProvider) sourceRegistryProvider.get(), (PlayerStateStore) playerComponentImpl.storeProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()) : null);
      castControllerProvider = lazy(() -> playerComponentImpl.castEnabled ? new SessionCache((CastContext) playerComponentImpl.castSessionProvider.get(), ((PlayerConfig) playerComponentImpl.playerConfigProvider.get()).getRemoteControlConfig(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (CastDependencyCreator) playerComponentImpl.pipelineProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()) : null);
      Provider castSubtitle = castSubtitleProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastTrackSelectionSync((StateStore) playlistStoreProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (CastContext) playerComponentImpl.castSessionProvider.get()) : null);
      castTrackProvider = lazy(() -> playerComponentImpl.castEnabled ? new PlaylistStateAggregator() : null);
      castMediaLoaderProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastController((CastContext) playerComponentImpl.castSessionProvider.get(), (PlaylistStateAggregator) castTrackProvider.get(), (CastEventEmitter) playerComponentImpl.adInfoProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (Handler) playerComponentImpl.applicationProvider.get()) : null);
      castPlayerProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastSession2((CastContext) playerComponentImpl.castSessionProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (CastEventEmitter) playerComponentImpl.adInfoProvider.get(), (CastController) castMediaLoaderProvider.get()) : null);
      // Here the flag is checked while wiring instead: with casting off, CastFactory is never
      // created and the field holds a lazy null, so its inputs such as castPlayerProvider are
      // never asked for.
      castSwitchProvider = !playerComponentImpl.castEnabled ? lazy(() -> null) : DoubleCheck.provider(CastFactory.create(playlistStoreProvider, sourceRegistryProvider, castControllerProvider, playerComponentImpl.castSessionProvider, castPlayerProvider, playerComponentImpl.applicationProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider));
      Provider castPlayback = castPlaybackProvider = !playerComponentImpl.castEnabled ? lazy(() -> null) : DoubleCheck.provider(com.bitmovin.player.core.timeshift.BufferFactory.create(castPlayerProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider));
      // remoteControlProvider combines cast switching and cast buffering; PlaybackStateHandler and
      // PlayerProviderFactory take it as the remote PlaybackService and receive null when casting
      // is off.
      remoteControlProvider = !playerComponentImpl.castEnabled ? lazy(() -> null) : DoubleCheck.provider(PlaybackDelegateProvider.newInstance(castSwitchProvider, castPlayback));
      castTimeProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastPlaybackTimeProvider((CastController) castMediaLoaderProvider.get()) : null);
      // PlaybackSyncController takes the local report node and the cast time node, both as
      // timeshift TimeProvider; with casting off the second argument is null.
      timeServiceProvider = lazy(() -> new PlaybackSyncController((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (StateStore) playlistStoreProvider.get(), (com.bitmovin.player.core.timeshift.TimeProvider) playbackTimeProvider.get(), (com.bitmovin.player.core.timeshift.TimeProvider) castTimeProvider.get()));
      // Takes two PlaybackService nodes, the local seek handler and the remote control one, plus
      // the sync controller as its PlaybackTimeTranslator.
      playbackControlProvider = lazy(() -> new PlaybackStateHandler((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (StateStore) playlistStoreProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (PlaybackService) seekHandlerProvider.get(), (PlaybackService) remoteControlProvider.get(), (PlaybackTimeTranslator) timeServiceProvider.get()));
      timeChangeProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.SessionFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider, timeServiceProvider));
      subtitleServiceProvider = DoubleCheck.provider(PlayerProviderFactory.create(playlistStoreProvider, playlistHolderProvider, sourceRegistryProvider, playerComponentImpl.eventBusProvider, mediaSourceBuilderProvider, castControllerProvider, seekHandlerProvider, remoteControlProvider));
      // An alias, not a new node: this field and the player's sourceProvider are the same
      // provider, so every playlist sees one StoreBufferApi.
      mediaSourceRegistryProvider = playerComponentImpl.sourceProvider;
      // BufferSettingsProcessingService reads the player's exo ComponentFactory node as a
      // LoadControl.
      mediaTrackerProvider = lazy(() -> new BufferSettingsProcessingService((StateStore) playlistStoreProvider.get(), (LoadControl) playerComponentImpl.trackerProvider.get()));
      latencyControlProvider = DoubleCheck.provider(MetadataTrackerFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.mediaSourceProvider));
      loadingStateProvider = DoubleCheck.provider(com.bitmovin.player.core.source3.SourceFactory.create(playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.trackSelectorProvider));
      mediaTrackServiceProvider = DoubleCheck.provider(SourceSessionFactory.create(playerComponentImpl.loaderModuleProvider, playlistStoreProvider, sourceRegistryProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.exoPlayerProvider));
      // Despite the field name, this builds an ExternallyControlledSubtitleHandler with no
      // arguments.
      audioTrackSwitchProvider = lazy(ExternallyControlledSubtitleHandler::new);
      seekPolicyProvider = lazy(() -> new TimeShiftSeeker((TimeShiftService) seekServiceProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get()));
      // LocalStartOffsetService joins the registry, the time-shift service, the playback info node
      // read as TimeShiftSource, the playback service and the TimeShiftSeeker from the line above.
      seekControlProvider = lazy(() -> new LocalStartOffsetService((StateStore) playlistStoreProvider.get(), (SourceProvider) sourceRegistryProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (TimeShiftService) seekServiceProvider.get(), (TimeShiftSource) playbackInfoProvider.get(), (TimeService) playbackServiceProvider.get(), (TimeShiftSeeker) seekPolicyProvider.get()));
      castVideoQualityProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastVideoQualityService((CastController) castMediaLoaderProvider.get()) : null);
      castAudioQualityProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastAudioQualitySelector((CastSession2) castPlayerProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (SourceProvider) sourceRegistryProvider.get()) : null);
      castVolumeProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastItemObserver((StateStore) playlistStoreProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (CastSession2) castPlayerProvider.get(), (SourceProvider) sourceRegistryProvider.get()) : null);
      castMuteProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastDurationObserver((StateStore) playlistStoreProvider.get(), (CastSession2) castPlayerProvider.get()) : null);
      vrControlProvider = lazy(VrRotationSource::new);
      // A second LocalLowLatencyApi is made inline, this one over the cast playback node rather
      // than the local playback service used by captionStateProvider; it exists only when casting
      // is on, since the whole branch is skipped otherwise.
      castApiProvider = !playerComponentImpl.castEnabled ? lazy(() -> null) : DoubleCheck.provider(CastSessionFactory.create(playlistStoreProvider, playerComponentImpl.castSessionProvider, castPlayerProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.clockProvider, castPlaybackProvider, castTimeProvider, remoteControlProvider, castVideoQualityProvider,
          castAudioQualityProvider, castVolumeProvider, castMuteProvider, lazy(() -> new LocalLowLatencyApi((TimeService) castPlaybackProvider.get())), vrControlProvider, castSubtitleProvider, castStateProvider, castMediaLoaderProvider));
      // CastPlaybackCoordinator ties local routing (read as SourceController), the local seek
      // handler, the playlist PlayerControl, the session cache, the cast player and the cast event
      // emitter.
      playerSwitchProvider = lazy(() -> playerComponentImpl.castEnabled ? new CastPlaybackCoordinator((StateStore) playlistStoreProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (SourceProvider) sourceRegistryProvider.get(), (SourceController) subtitleServiceProvider.get(), (PlaybackService) seekHandlerProvider.get(), (PlayerControl) playerApiProvider.get(), (SessionCache) castControllerProvider.get(), (CastPlayer) castApiProvider.get(), (CastEventEmitter) playerComponentImpl.adInfoProvider.get()) : null);
      castAudioTrackProvider = lazy(() -> playerComponentImpl.castEnabled ? new SessionEvents((StateStore) playlistStoreProvider.get(), (CastSession2) castPlayerProvider.get()) : null);
      castSubtitleTrackProvider = lazy(() -> playerComponentImpl.castEnabled ? new SessionMetadata((StateStore) playlistStoreProvider.get(), (CastSession2) castPlayerProvider.get()) : null);
      // Root of playlist scope, returned by getPlaybackInfo; it also receives the player-scope
      // castSourceProvider and the playlist cast nodes, all of which give null when casting is
      // off.
      playlistControllerProvider = DoubleCheck.provider(PlaylistServiceFactory.create(playlistConfigProvider, playlistStoreProvider, playerComponentImpl.eventBusProvider, playlistHolderProvider, sourceRegistryProvider, mediaSourceBuilderProvider, playerApiProvider, mediaItemProvider, subtitleTrackProvider, sourceWarningProvider,
          playbackControlProvider, timeChangeProvider, subtitleServiceProvider, mediaSourceRegistryProvider, mediaTrackerProvider, latencyControlProvider, loadingStateProvider, mediaTrackServiceProvider, audioTrackSwitchProvider, timeServiceProvider, seekControlProvider, playerComponentImpl.castSourceProvider, castControllerProvider, castApiProvider, playerSwitchProvider, castAudioTrackProvider, castSubtitleTrackProvider));
      adSessionScopeProvider = lazy(DefaultImaAdEventRelayProvider::new);
      // The IMA chain: the event relay provider feeds the ad break monitor, and both, with the
      // components provider and the main content observer, go into ImaAdsComponentFactory, which
      // reads the monitor as ImaAdBreakTranslator.
      adSessionEventsProvider = lazy(() -> new ImaAdBreakMonitor((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (ImaAdEventRelayProvider) adSessionScopeProvider.get()));
      adSessionConfigProvider = lazy(DefaultImaAdsComponentsProvider::new);
      adSessionStateProvider = lazy(() -> new ImaMainContentObserver((StateStore) playlistStoreProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get()));
      // The player's webProvider node is read here as the AdViewGroupHolder, and the
      // AdDependencies from player scope complete the IMA inputs.
      adSessionProvider = lazy(() -> new ImaAdsComponentFactory((ImaComponentFactory) playerComponentImpl.adsHelperProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (StateStore) playlistStoreProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get(), (AdConfig2) playerComponentImpl.clockTickerProvider.get(), (TimeService) playbackServiceProvider.get(), (PlaybackService) seekHandlerProvider.get(), (AdViewGroupHolder) playerComponentImpl.webProvider.get(),
          (ImaAdEventRelayProvider) adSessionScopeProvider.get(), (ImaAdBreakTranslator) adSessionEventsProvider.get(), (ImaAdsComponentsProvider) adSessionConfigProvider.get(), (ImaMainContentObserver) adSessionStateProvider.get(), (AdDependencies) playerComponentImpl.adLoaderProvider.get()));
      // AdvertisingFactory joins the IMA factory with the VAST client and macro nodes; every ad
      // session component of this playlist receives this one instance through adServiceProvider.
      adServiceProvider = lazy(() -> new AdvertisingFactory((AdsComponentFactory) adSessionProvider.get(), (VastClient) adManifestLoaderProvider.get(), (VastMacroProvider) adManifestProvider.get(), (StateStore) playlistStoreProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (TimeService) playbackServiceProvider.get(), (PlaybackService) seekHandlerProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get(),
          (AdEventConsumer) adSettingsProvider.get()));
      // One HlsManifestParser per playlist; every source component made from this playlist shares
      // it for thumbnails, metadata and date-range tag parsing.
      pipelineConfigProvider = lazy(HlsManifestParser::new);
      // metadataConfigProvider is assigned inside the argument with a ThumbnailFactory and passed
      // through AdPolicyFactory; source scope reads the result as metadataParserProvider.
      metadataParserProvider = DoubleCheck.provider(AdPolicyFactory.create(metadataConfigProvider = lazy(ThumbnailFactory::new)));
      // drm3.ContextFactory is named in full because source2.ContextFactory is used too; source
      // scope casts this node to the drm3 DrmSessionManagerProvider.
      analyticsSessionProvider = DoubleCheck.provider(com.bitmovin.player.core.drm3.ContextFactory.create(playerComponentImpl.analyticsProvider, playerComponentImpl.contextProvider, playerComponentImpl.clockProvider, playerComponentImpl.eventBusProvider));
    }

    @Override
    public SourceRegistryApi getStateStore() {
      // Same object that sourceRegistryProvider yields, so callers and internal nodes act on one
      // registry.
      return (SourceRegistryApi) playlistHolderProvider.get();
    }

    @Override
    public PlaybackSession getPlaybackInfo() {
      // The first call builds the playlist service through PlaylistServiceFactory; later calls
      // return that same instance.
      return (PlaybackSession) playlistControllerProvider.get();
    }

    @Override
    public PlaylistSourceState.PlaylistSourceStateFactory getSourceFactory() {
      // Each call makes a new factory, but every source component it creates shares this
      // playlist's store, registry and parser nodes.
      return new SourceComponentFactory(playerComponentImpl, playlistComponentImpl);
    }
  }

  /**
   * Source scope, one per create4 call: holds a SourceStore narrowed to one id plus per-source
   * track, buffer, thumbnail, metadata, DRM and live nodes, all assembled into the SourceBundle
   * that getSourceState returns.
   */
  private static final class SourceComponentImpl implements PlaylistSourceState {
    /**
     * None of these fields is read outside this class; callers reach them only through
     * getSourceState.
     */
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
      // sourceIdProvider and sourceScopeProvider are the same InstanceFactory over the id passed
      // to create4; the SourceStore lambda reads one name and the rest of this scope reads the
      // other.
      sourceScopeProvider = sourceIdProvider = InstanceFactory.create(sourceId);
      // SourceStore narrows the playlist store to this source id; most nodes below cast it to
      // EventDispatcher.
      sourceStoreProvider = lazy(() -> new SourceStore((StateStore) playlistComponentImpl.playlistStoreProvider.get(), (String) sourceScopeProvider.get()));
      // sourceEventEmitterProvider is assigned inside the argument from the emitter passed to
      // create4; the resulting sourceEventsProvider is cast to SessionStore by the nodes below.
      sourceEventsProvider = DoubleCheck.provider(o0.a(sourceEventEmitterProvider = InstanceFactory.create(sourceEventEmitter), playerComponentImpl.eventBusProvider));
      sourcePlaybackProvider = lazy(() -> new SourceDurationTracker((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (SourceStore) sourceStoreProvider.get(), (EventEmitter2) playerComponentImpl.eventBusProvider.get()));
      // Despite its field name, sourceBundleProvider builds a ClockProvider from the source id,
      // session events, source store and playlist registry; source3.SessionFactory below takes it.
      sourceBundleProvider = lazy(() -> new ClockProvider((String) sourceIdProvider.get(), (SessionStore) sourceEventsProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SourceProvider) playlistComponentImpl.sourceRegistryProvider.get()));
      // factories.LoaderFactory is named in full because buffer and timeshift packages also have a
      // LoaderFactory.
      trackClockProvider = DoubleCheck.provider(com.bitmovin.player.core.factories.LoaderFactory.create(playerComponentImpl.clockProvider));
      // sourceCacheProvider holds a SourceErrorEventEmitter that other nodes take as
      // TrackMetadata; thumbnails, subtitles, track holders and the bundle share this one instance
      // per source.
      sourceCacheProvider = lazy(() -> new SourceErrorEventEmitter((SessionStore) sourceEventsProvider.get()));
      trackFilterProvider = DoubleCheck.provider(ProviderFactory.getInstance());
      audioQualityTracksProvider = lazy(AudioQualityProvider::new);
      subtitleFormatProvider = lazy(TrackIdRegistry::new);
      // Kept in a local so the EventBus lambda can capture it; that lambda reads it as an
      // AudioTrackMapper and reads subtitleFormatProvider, a TrackIdRegistry, as its
      // TrackIdMapper.
      Provider subtitleTracks = subtitleTracksProvider = DoubleCheck.provider(TrackHolderFactory.create(sourceIdProvider, playlistComponentImpl.sourceRegistryProvider, audioQualityTracksProvider, sourceCacheProvider, subtitleFormatProvider));
      trackSelectionProvider = lazy(() -> new EventBus((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (AudioTrackMapper) subtitleTracks.get(), (TrackIdMapper) subtitleFormatProvider.get()));
      // A media3 DefaultCompositeSequenceableLoaderFactory kept in a local; LiveSourceFactory and
      // SourceBundleFactory both receive this same node.
      Provider loadControl = loadControlProvider = lazy(DefaultCompositeSequenceableLoaderFactory::new);
      mediaLoaderProvider = lazy(BufferTrackSelector::new);
      // buffer.LoaderFactory joins the BufferTrackSelector with the source store, shared scope,
      // player wrapper, session events and the player's CastDependencyCreator node.
      mediaSourceHolderProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.LoaderFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.loaderModuleProvider, mediaLoaderProvider, playerComponentImpl.exoPlayerProvider, sourceEventsProvider, playerComponentImpl.pipelineProvider));
      trackTranslatorProvider = DoubleCheck.provider(HolderFactory.create(sourceIdProvider, sourceStoreProvider, subtitleFormatProvider));
      // source3.SessionFactory assembles the per-source listener; DefaultMediaSourceProvider later
      // reads it as MediaSourceListener, and SourceBundleFactory takes it too.
      sourceLoaderProvider = DoubleCheck.provider(com.bitmovin.player.core.source3.SessionFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, playerComponentImpl.exoPlayerProvider, sourceBundleProvider, trackSelectionProvider, mediaSourceHolderProvider, trackTranslatorProvider, playerComponentImpl.trackSelectorProvider, sourceEventsProvider));
      // Offline thumbnail settings: none while streaming
      metadataTypesProvider = lazy(() -> null);
      metadataExecutorProvider = lazy(() -> new HttpThumbnailLoader((ScopeProvider) playerComponentImpl.loaderModuleProvider.get()));
      // decoderConfigProvider is assigned inside the argument and ParserFactory wraps it;
      // ThumbnailTrackLoader on the next line reads the result as a ThumbnailParser.
      Provider metadataDecoder = metadataDecoderProvider = DoubleCheck.provider(ParserFactory.create(decoderConfigProvider = DoubleCheck.provider(q0.a())));
      metadataDecodingProvider = lazy(() -> new ThumbnailTrackLoader((ThumbnailLoader) metadataExecutorProvider.get(), (ThumbnailParser) metadataDecoder.get(), (TrackMetadata) sourceCacheProvider.get()));
      // thumbnails.ControllerFactory is named in full because transform.ControllerFactory is used
      // further down.
      metadataEventProvider = DoubleCheck.provider(com.bitmovin.player.core.thumbnails.ControllerFactory.create(playerComponentImpl.loaderModuleProvider, metadataExecutorProvider, sourceCacheProvider, playlistComponentImpl.pipelineConfigProvider));
      // Same provider under two field names; LiveSourceFactory takes it as timelineConfigProvider
      // and PlayerEngineFactory as timelineParserProvider.
      timelineParserProvider = timelineConfigProvider = DoubleCheck.provider(BaseUrlExclusionProvider.getInstance());
      // PlayerEngineFactory also receives the player's viewport holder and metadataTypesProvider,
      // which gives null.
      metadataServiceProvider = DoubleCheck.provider(PlayerEngineFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider, playlistComponentImpl.sourceRegistryProvider, playerComponentImpl.playerConfigProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.displayProvider,
          sourceCacheProvider, metadataTypesProvider, metadataDecodingProvider, metadataEventProvider, playlistComponentImpl.metadataParserProvider, playlistComponentImpl.pipelineConfigProvider, timelineParserProvider));
      latencyConfigProvider = DoubleCheck.provider(ApiServiceProvider.getInstance());
      thumbnailConfigProvider = DoubleCheck.provider(ApiClientProvider.getInstance());
      Provider liveConfig = liveConfigProvider = DoubleCheck.provider(ApiHelperProvider.getInstance());
      // Combines the three singletons above; liveConfigProvider also goes to
      // ManifestSourceFactory, so both consumers share one instance.
      sourceConfigProvider = DoubleCheck.provider(ApiRouterProvider.newInstance(latencyConfigProvider, thumbnailConfigProvider, liveConfig));
      // The player's DefaultSdkConfig is read here as ConfigService and the player's bandwidth
      // meter node as ManualBandwidthMeter.
      loaderSetupProvider = lazy(() -> new DefaultDataSourceFactoryProvider((Context) playerComponentImpl.contextProvider.get(), (ConfigService) playerComponentImpl.clockProvider.get(), (ManualBandwidthMeter) playerComponentImpl.videoRendererProvider.get()));
      sourceLiveConfigProvider = InstanceFactory.create(config);
      // Among its inputs is the player's timelineProvider, which gives null, alongside the
      // source's live config and loader factory.
      liveLoaderProvider = DoubleCheck.provider(LiveSourceFactory.create(playerComponentImpl.clockProvider, sourceLiveConfigProvider, playerComponentImpl.timelineProvider, loadControlProvider, timelineConfigProvider, sourceEventsProvider));
      loaderCacheProvider = lazy(() -> new SubtitleSourceBuilder((TrackMetadata) sourceCacheProvider.get(), (ExoPlayerAdapter) playerComponentImpl.exoPlayerProvider.get()));
      trackEventsProvider = lazy(() -> new DownloadQualityTranslator((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get()));
      exoConfigProvider = lazy(() -> new FallbackLoadErrorPolicy((PlayerConfig) playerComponentImpl.playerConfigProvider.get()));
      networkConfigProvider = DoubleCheck.provider(SubtitleParserProvider.newInstance(playerComponentImpl.playerConfigProvider));
      // Builds media sources for this source by joining the registry, the session listener, data
      // source factories, the live media source factory, the subtitle builder, the quality
      // translator, the fallback error policy, the subtitle parser factory and the main Handler.
      sourceLoaderServiceProvider = lazy(() -> new DefaultMediaSourceProvider((String) sourceIdProvider.get(), (PlayerConfig) playerComponentImpl.playerConfigProvider.get(), (Handler) playerComponentImpl.applicationProvider.get(), (SourceProvider) playlistComponentImpl.sourceRegistryProvider.get(), (MediaSourceListener) sourceLoaderProvider.get(), (DataSourceFactoryProvider) loaderSetupProvider.get(), (MediaSourceFactoryProvider) liveLoaderProvider.get(), (SubtitleMediaSourceFactory) loaderCacheProvider.get(), (DownloadQualityTranslator) trackEventsProvider.get(), (FallbackLoadErrorPolicy) exoConfigProvider.get(), (SubtitleParser.Factory) networkConfigProvider.get(),
          (EventDispatcher) sourceStoreProvider.get()));
      videoQualityEventsProvider = DoubleCheck.provider(QualitySessionFactory.create(playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider));
      liveLatencyProvider = DoubleCheck.provider(ManifestSourceFactory.create(playerComponentImpl.loaderModuleProvider, sourceIdProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider, liveConfigProvider));
      // Gives null for every source; SourceBundleFactory receives this node in its position.
      latencyServiceProvider = lazy(() -> null);
      // DefaultDateRangeTagParser reuses the playlist's HlsManifestParser instead of making one
      // per source.
      thumbnailLoaderProvider = lazy(() -> new DefaultDateRangeTagParser((HlsManifestParser) playlistComponentImpl.pipelineConfigProvider.get()));
      // transform.SingletonFactory is named in full because drm3.SingletonFactory is imported.
      Provider thumbnailParser = thumbnailParserProvider = DoubleCheck.provider(com.bitmovin.player.core.transform.SingletonFactory.getInstance());
      thumbnailFetcherProvider = DoubleCheck.provider(com.bitmovin.player.core.transform.SourceFactory.create(thumbnailLoaderProvider, thumbnailParser));
      thumbnailServiceProvider = DoubleCheck.provider(com.bitmovin.player.core.transform.ControllerFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider, thumbnailConfigProvider, thumbnailFetcherProvider, sourceCacheProvider));
      sourceTimeProvider = lazy(() -> new DvrWindowListener((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get(), (ExoPlayerAdapter) playerComponentImpl.exoPlayerProvider.get()));
      sourceAnalyticsProvider = lazy(() -> new HlsDrmDataObserver((String) sourceIdProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get(), (ExoPlayerAdapter) playerComponentImpl.exoPlayerProvider.get()));
      // media3 asks for the DRM session manager per media item: it is this source's.
      loadingErrorProvider = lazy(() -> (androidx.media3.exoplayer.drm.DrmSessionManagerProvider) mediaItem -> ((com.bitmovin.player.core.drm3.DrmSessionManagerProvider) playlistComponentImpl.analyticsSessionProvider.get())
          .getDrmSessionManager(((SourceProvider) playlistComponentImpl.sourceRegistryProvider.get()).getSourceById((String) sourceIdProvider.get())));
      // SourceBufferLevelSource reads the exo ComponentFactory node as LoadControl; the next line
      // wraps it in LocalBufferLevelProvider.
      Provider mediaTracking = mediaTrackingProvider = lazy(() -> new SourceBufferLevelSource((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (LoadControl) playerComponentImpl.trackerProvider.get()));
      mediaTrackingServiceProvider = lazy(() -> new LocalBufferLevelProvider((EventDispatcher) sourceStoreProvider.get(), (BufferLevelSource) mediaTracking.get()));
      sourceTrackStateProvider = lazy(() -> new TrackSelectionController((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get()));
      trackSwitchProvider = DoubleCheck.provider(ChunkDescriptorFactory.create(sourceIdProvider, sourceStoreProvider, trackSelectionProvider, playerComponentImpl.exoPlayerProvider));
      // Despite their field names, the next nodes build a video quality monitor, a subtitle
      // manager, a subtitle sync, a forced-subtitle processor, two audio track managers, a
      // preferred audio processor and a connection quality tracker; SourceBundleFactory takes them
      // by position.
      videoQualitySwitchProvider = lazy(() -> new SourceQualityMonitor((EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get(), (CodecPriorityTrackSelector) playerComponentImpl.trackSelectorProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()));
      audioTrackEventsProvider = lazy(() -> new SubtitleTrackManager((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get()));
      audioTrackSelectionProvider = lazy(() -> new SubtitleTrackSync((EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get(), (CodecPriorityTrackSelector) playerComponentImpl.trackSelectorProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()));
      sourceAudioTrackProvider = lazy(() -> new ForcedSubtitleTrackProcessor((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()));
      subtitleEventsProvider = lazy(() -> new AudioTrackManager((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get()));
      subtitleSelectionProvider = lazy(() -> new AudioTrackManager2((ScopeProvider) playerComponentImpl.loaderModuleProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (SessionStore) sourceEventsProvider.get()));
      subtitleSwitchProvider = lazy(() -> new PreferredAudioProcessor((EventDispatcher) sourceStoreProvider.get(), (CodecPriorityTrackSelector) playerComponentImpl.trackSelectorProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()));
      audioQualityEventsProvider = lazy(() -> new ConnectionQualityTracker((String) sourceIdProvider.get(), (EventDispatcher) sourceStoreProvider.get(), (ScopeProvider) playerComponentImpl.loaderModuleProvider.get()));
      // MediaItemFactory combines the source id, scope, registry, source store, session events and
      // player wrapper.
      trackServiceProvider = DoubleCheck.provider(MediaItemFactory.create(sourceIdProvider, playerComponentImpl.loaderModuleProvider, playlistComponentImpl.sourceRegistryProvider, sourceStoreProvider, sourceEventsProvider, playerComponentImpl.exoPlayerProvider));
      // Root of the source scope; it also receives the playlist's castSubtitleProvider, which
      // gives null when casting is off, and latencyServiceProvider, which always gives null.
      sourceStateProvider = DoubleCheck.provider(SourceBundleFactory.create(playerComponentImpl.exoPlayerProvider, sourceStoreProvider, playlistComponentImpl.castSubtitleProvider, sourcePlaybackProvider, sourceLoaderProvider, metadataServiceProvider, sourceConfigProvider, sourceLoaderServiceProvider, videoQualityEventsProvider, liveLatencyProvider, latencyServiceProvider,
          thumbnailServiceProvider, sourceTimeProvider, sourceAnalyticsProvider, loadingErrorProvider, loadControlProvider, mediaTrackingServiceProvider, trackEventsProvider, sourceTrackStateProvider, trackSwitchProvider, videoQualitySwitchProvider, audioTrackEventsProvider, audioTrackSelectionProvider, sourceAudioTrackProvider, subtitleFormatProvider, subtitleEventsProvider, subtitleSelectionProvider, subtitleSwitchProvider, audioQualityEventsProvider, sourceCacheProvider, trackServiceProvider, sourceLiveConfigProvider));
    }

    private SourceComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl, String sourceId,
        SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
      // Back references are stored before initialize runs, because initialize reads player and
      // playlist fields directly while wiring factories.
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
      initialize(sourceId, sourceEventEmitter, config);
    }

    @Override
    public SourceBundle getSourceState() {
      // Returns the same bundle on repeated calls, because sourceStateProvider is wrapped in
      // DoubleCheck.
      return (SourceBundle) sourceStateProvider.get();
    }
  }

  /**
   * Ad session scope, one per SessionComponentFactory.create call: pairs fresh ad view, ad player,
   * ad manager, schedule controller and VAST tracker nodes with the player's lazy video ad player
   * and the playlist's AdvertisingFactory.
   */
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
      // The AdView node combines context, the shared lazy video ad player and the player's
      // webProvider node.
      adViewProvider = DoubleCheck.provider(PlayerContextProvider.newInstance(playerComponentImpl.contextProvider, playerComponentImpl.rendererProvider, playerComponentImpl.webProvider));
      adEventsProvider = DoubleCheck.provider(PlayerSupportProvider.newInstance(playerComponentImpl.rendererProvider, playerComponentImpl.eventBusProvider, playlistComponentImpl.adServiceProvider));
      // A new AdEventForwarder per session; adLoaderStateProvider on the next line takes it.
      adErrorProvider = lazy(() -> new AdEventForwarder((EventEmitter2) playerComponentImpl.eventBusProvider.get()));
      adLoaderStateProvider = DoubleCheck.provider(PlayerCoreProvider.newInstance(playerComponentImpl.rendererProvider, playerComponentImpl.eventBusProvider, playlistComponentImpl.adServiceProvider, adErrorProvider));
      // adPlayerProvider is read as AdScheduleController; it joins the playlist store and playback
      // service with the ad manager and ad player nodes just above.
      adPlayerProvider = DoubleCheck.provider(PlayerControllerProvider.newInstance(playlistComponentImpl.playlistStoreProvider, playerComponentImpl.eventBusProvider, playerComponentImpl.loaderModuleProvider, playerComponentImpl.playerConfigProvider, playlistComponentImpl.playbackServiceProvider, adLoaderStateProvider, adEventsProvider, playerComponentImpl.webProvider));
      adTrackingProvider = DoubleCheck.provider(PlayerEngineProvider.newInstance(playerComponentImpl.rendererProvider, playlistComponentImpl.adSettingsProvider, playerComponentImpl.webProvider));
      // AdComponents reads these nodes as LazyVideoAdPlayer, AdView, AdPlayer2, AdManager,
      // AdScheduleController, VastAdTracker and AdvertisingFactory, in that order.
      playbackSourceProvider = lazy(() -> new AdComponents((LazyVideoAdPlayer) playerComponentImpl.rendererProvider.get(), (AdView) adViewProvider.get(), (AdPlayer2) adEventsProvider.get(), (AdManager) adLoaderStateProvider.get(), (AdScheduleController) adPlayerProvider.get(), (VastAdTracker) adTrackingProvider.get(), (AdvertisingFactory) playlistComponentImpl.adServiceProvider.get()));
    }

    @Override
    public AdSource getSource() {
      // Returns the same AdComponents on repeated calls, since playbackSourceProvider is built
      // once.
      return (AdSource) playbackSourceProvider.get();
    }

    private SessionComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
      // The back references are set before initialize, because initialize reads player and
      // playlist fields directly.
      initialize();
    }
  }

  /**
   * Source factory bound to one player and one playlist; each create4 call makes a new
   * SourceComponentImpl, even for an id already used, so a duplicate id gives a second independent
   * source graph over the same registry.
   */
  private static final class SourceComponentFactory implements PlaylistSourceState.PlaylistSourceStateFactory {
    private final PlayerComponentImpl playerComponentImpl;
    private final PlaylistComponentImpl playlistComponentImpl;

    @Override
    public PlaylistSourceState create4(String sourceId, SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
      // A null id, emitter or live config throws NullPointerException here, before any node is
      // wired.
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
      // Each call builds a new SessionComponentImpl with fresh ad nodes over the same player and
      // playlist.
      return new SessionComponentImpl(playerComponentImpl, playlistComponentImpl);
    }

    private SessionComponentFactory(PlayerComponentImpl playerComponentImpl, PlaylistComponentImpl playlistComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponentImpl = playlistComponentImpl;
    }
  }

  /**
   * Playlist factory bound to one player component; it is the only way callers reach playlist
   * scope.
   */
  private static final class PlaylistComponentFactory implements PlaylistSourceProvider.PlaylistSourceFactory {
    private final PlayerComponentImpl playerComponentImpl;

    @Override
    public PlaylistSourceProvider create3(PlaylistConfig config) {
      // A null config throws NullPointerException; each call otherwise gives a new playlist with
      // its own store and registry over the shared player store.
      Preconditions.checkNotNull(config);
      return new PlaylistComponentImpl(playerComponentImpl, config);
    }

    private PlaylistComponentFactory(PlayerComponentImpl playerComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
    }
  }
}
