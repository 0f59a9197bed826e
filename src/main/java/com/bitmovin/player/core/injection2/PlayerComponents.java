/*
 * Wires the player's objects as three nested scopes of providers: one PlayerComponent per factory
 * create call, any number of PlaylistComponents made through its playlist factory, and any number
 * of SourceComponents made per playlist through its source factory. Each scope's initialize method
 * gives every field a provider, mostly wrapped in Dagger's DoubleCheck, so an object behind it is
 * built on its first get and reused after that. Child scopes read their parent's provider fields
 * directly, so nodes such as the player emitter, the engine node and the scope provider are shared
 * by every playlist and source under one player. Fields use the raw Provider type and each
 * consumer casts what get returns, so a binding of the wrong type shows up as a ClassCastException
 * only when that object is first built.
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
import com.bitmovin.player.core.analytics.PeriodTrackerFactory;
import com.bitmovin.player.core.analytics.TrackerImpl;
import com.bitmovin.player.core.audio.PreferredAudioProcessor;
import com.bitmovin.player.core.buffer.AdapterFactory;
import com.bitmovin.player.core.buffer.BufferLevelSource;
import com.bitmovin.player.core.buffer.BufferSettingsProcessingService;
import com.bitmovin.player.core.buffer.BufferTrackSelector;
import com.bitmovin.player.core.buffer.LocalBufferLevelProvider;
import com.bitmovin.player.core.buffer.SourceBufferLevelSource;
import com.bitmovin.player.core.buffer.StoreBufferApi;
import com.bitmovin.player.core.drm3.HlsDrmDataObserver;
import com.bitmovin.player.core.drm3.SingletonFactory;
import com.bitmovin.player.core.drm3.SourceDrmManagerProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.events.PlayerEventEmitter;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.exo.ComponentFactory;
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
import com.bitmovin.player.core.factory2.ApiClientProvider;
import com.bitmovin.player.core.factory2.ApiHelperProvider;
import com.bitmovin.player.core.factory2.ApiRouterProvider;
import com.bitmovin.player.core.factory2.ApiServiceProvider;
import com.bitmovin.player.core.factory2.BaseUrlExclusionProvider;
import com.bitmovin.player.core.factory2.FactoryModule;
import com.bitmovin.player.core.factory2.PlaybackQueueProvider;
import com.bitmovin.player.core.factory2.PlaylistOptionsProvider;
import com.bitmovin.player.core.factory2.ScopeProviderFactory;
import com.bitmovin.player.core.factory2.SessionCacheProvider;
import com.bitmovin.player.core.factory2.SessionEventProvider;
import com.bitmovin.player.core.factory2.SessionMetadataProvider;
import com.bitmovin.player.core.factory2.SessionModule;
import com.bitmovin.player.core.factory2.SessionPlaybackProvider;
import com.bitmovin.player.core.factory2.SessionSourceProvider;
import com.bitmovin.player.core.factory2.SessionStateProvider;
import com.bitmovin.player.core.factory2.SessionTimelineProvider;
import com.bitmovin.player.core.factory2.SessionTrackProvider;
import com.bitmovin.player.core.factory2.SourceModule2;
import com.bitmovin.player.core.factory2.StoreConfigProvider;
import com.bitmovin.player.core.factory2.StoreLoadProvider;
import com.bitmovin.player.core.factory2.StoreModule;
import com.bitmovin.player.core.factory2.StoreQueryProvider;
import com.bitmovin.player.core.factory2.SubtitleParserProvider;
import com.bitmovin.player.core.hls.HlsManifestParser;
import com.bitmovin.player.core.lowlatency.LocalLowLatencyApi;
import com.bitmovin.player.core.lowlatency.EmptyLowLatencyApi;
import com.bitmovin.player.core.media.MediaSourceListener;
import com.bitmovin.player.core.metadata.ManifestSourceFactory;
import com.bitmovin.player.core.metadata.MetadataTrackerFactory;
import com.bitmovin.player.core.network.BandwidthMeterFactory;
import com.bitmovin.player.core.network.ManualBandwidthMeter;
import com.bitmovin.player.core.playlist.EmptyPlaylistApi;
import com.bitmovin.player.core.quality.AudioQualityProvider;
import com.bitmovin.player.core.quality.AudioQualitySelectorFactory;
import com.bitmovin.player.core.quality.ConnectionQualityTracker;
import com.bitmovin.player.core.seek.SeekService;
import com.bitmovin.player.core.source.DataSourceFactoryProvider;
import com.bitmovin.player.core.source.DefaultDataSourceFactoryProvider;
import com.bitmovin.player.core.source.DefaultMediaSourceProvider;
import com.bitmovin.player.core.source.LiveSourceFactory;
import com.bitmovin.player.core.source.MediaSourceFactoryProvider;
import com.bitmovin.player.core.source.SubtitleMediaSourceFactory;
import com.bitmovin.player.core.source.SubtitleSourceBuilder;
import com.bitmovin.player.core.source2.ClockProvider;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.DefaultSdkConfig;
import com.bitmovin.player.core.source2.DefaultTimeShiftService;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.source2.LocalStartOffsetService;
import com.bitmovin.player.core.source2.ModuleManagerFactory;
import com.bitmovin.player.core.source2.PipelineFactory;
import com.bitmovin.player.core.source2.PlaybackService;
import com.bitmovin.player.core.source2.PlaybackSession;
import com.bitmovin.player.core.source2.PlaybackStateHandler;
import com.bitmovin.player.core.source2.PlayerErrorHandlerFactory;
import com.bitmovin.player.core.source2.PlaylistServiceFactory;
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
import com.bitmovin.player.core.subtitle.ExternallyControlledSubtitleHandler;
import com.bitmovin.player.core.subtitle.SessionComponentFactory;
import com.bitmovin.player.core.subtitle.SubtitleTrackManager;
import com.bitmovin.player.core.subtitle.SubtitleTrackSync;
import com.bitmovin.player.core.sync.TimeSynchronizerFactory;
import com.bitmovin.player.core.sync.TimerProviderFactory;
import com.bitmovin.player.core.thumbnail.HttpThumbnailLoader;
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
import com.bitmovin.player.core.timeshift.LoaderFactory;
import com.bitmovin.player.core.timeshift.LocalPlaybackTimeProvider;
import com.bitmovin.player.core.timeshift.PlaybackFactory;
import com.bitmovin.player.core.timeshift.PlaybackSyncController;
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator;
import com.bitmovin.player.core.timeshift.ReportFactory;
import com.bitmovin.player.core.timeshift.SessionFactory;
import com.bitmovin.player.core.timeshift.SourceDurationTracker;
import com.bitmovin.player.core.timeshift.TimeChangedEmitter;
import com.bitmovin.player.core.timeshift.TimeService;
import com.bitmovin.player.core.timeshift.TimeShiftSource;
import com.bitmovin.player.core.timeshift.TrackerFactory;
import com.bitmovin.player.core.track.AudioTrackManager2;
import com.bitmovin.player.core.track.AudioTrackManager;
import com.bitmovin.player.core.track.AudioTrackMapper;
import com.bitmovin.player.core.track.DownloadQualityTranslator;
import com.bitmovin.player.core.track.TrackHolderFactory;
import com.bitmovin.player.core.track.TrackIdMapper;
import com.bitmovin.player.core.track.TrackIdRegistry;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelectionFactoryProvider;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;
import com.bitmovin.player.core.trackselection.StoreParametersProvider;
import com.bitmovin.player.core.transform.DefaultDateRangeTagParser;
import com.bitmovin.player.core.util2.ReaderFactory;
import com.bitmovin.player.core.util2.SourceConfigHolder;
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
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Only the static getFactory is reached from outside; the abstract outer class keeps no state, and
 * all wiring lives in its static nested classes.
 */
public abstract class PlayerComponents {
  /**
   * Returns a new factory on every call; each create on it builds a separate provider graph with
   * its own DoubleCheck wrappers and its own module instances.
   */
  public static PlayerProvider.PlayerFactory getFactory() {
    return new PlayerComponents.PlayerComponentFactory();
  }

  // A node built once, on first use, by a constructor or a module method
  private static <T> Provider<T> lazy(Provider<T> provider) {
    // DoubleCheck stores the first result behind a lock, so concurrent first gets still yield one
    // object. This is the same wrapping as the direct DoubleCheck.provider calls below, only
    // shorter to write around a lambda or a method reference.
    return DoubleCheck.provider(provider);
  }

  /**
   * Entry used through PlayerProvider.PlayerFactory: it checks the four inputs, then builds the
   * root scope with new FactoryModule, SourceModule2 and StoreModule instances.
   */
  private static final class PlayerComponentFactory implements PlayerProvider.PlayerFactory {
    @Override
    public PlayerProvider create(Context context, PlayerConfig configValue,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
      // All four arguments are checked before any module exists, so a null input throws
      // NullPointerException here rather than later, inside a lambda, when that value is first
      // read.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(configValue);
      Preconditions.checkNotNull(licenseKeyHolder);
      Preconditions.checkNotNull(exoPlayerConfig);
      // The modules are created per call and captured by this component's lambdas and factories,
      // so their methods serve this player's graph only.
      return new PlayerComponents.PlayerComponent(new FactoryModule(), new SourceModule2(), new StoreModule(), context, configValue, licenseKeyHolder, exoPlayerConfig);
    }
  }

  /**
   * Root scope that owns the player-wide providers. PlaylistComponent and SourceComponent reach
   * into these through their playerComponent field, so the fields must stay assigned after
   * initialize.
   */
  private static final class PlayerComponent implements PlayerProvider {
    private Provider configValueProvider;

    private Provider contextProvider;

    private Provider appContextProvider;

    /**
     * Main-thread Handler provider. It is also read by the playlist's video and audio quality
     * factories and by each source's DefaultMediaSourceProvider, so all of them receive one
     * Handler.
     */
    private Provider eventHandlerProvider;

    private Provider storeProvider;

    private Provider schedulerProvider;

    private Provider parserProvider;

    /**
     * Player-wide DefaultPlayerStateStore. The buffer API, each playlist's DefaultStateStore and
     * StoreParametersProvider read it as PlayerStateStore.
     */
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

    /**
     * The most widely shared node: every scope passes it on, and source-scope lambdas cast its
     * value to ExoPlayerAdapter.
     */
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

    /**
     * Self reference handed to PlaylistComponentFactory so that new playlist scopes can read this
     * component's provider fields.
     */
    private final PlayerComponent component = this;

    /**
     * Private, so roots are only made by PlayerComponentFactory, after its null checks.
     */
    private PlayerComponent(FactoryModule contextModule, SourceModule2 settingsModule,
        StoreModule featureModule, Context context, PlayerConfig configValueParam,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {

      initialize(contextModule, settingsModule, featureModule, context, configValueParam, licenseKeyHolder, exoPlayerConfig);
    }

    @Override
    public PlaylistProvider.PlaylistProviderFactory getPlaylistFactory() {
      // Each call returns a new factory, but every one of them points at this component, so
      // playlists made from any of them share this player's singletons.
      return new PlaylistComponentFactory(PlayerComponent.this.component);
    }

    @Override
    public Player getPlayer() {
      // The first call builds the Player and whichever of the twenty-one providers given to the
      // playback factory it pulls on. Later calls return the same Player, because playerProvider
      // is wrapped in DoubleCheck.
      return (Player) playerProvider.get();
    }

    /**
     * Fields are assigned in dependency order. A provider passed to a factory's create call is
     * read at that moment, so it must already be assigned; moving such a call above the line that
     * sets one of its arguments would hand it a null Provider. Lambdas, by contrast, read fields
     * only when they run.
     */
    private void initialize(final FactoryModule contextModule, final SourceModule2 settingsModule,
        final StoreModule featureModule, Context context, PlayerConfig configValueParam,
        LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {

      // Wraps the given Context; get returns that same object every time.
      this.contextProvider = InstanceFactory.create(context);
      // This provider yields a Looper: its value is cast to Looper when the main handler is built
      // below.
      this.appContextProvider = lazy(() -> contextModule.provideMainLooper((Context) contextProvider.get()));
      this.configValueProvider = InstanceFactory.create(configValueParam);
      // The provider is also kept in a local, so the emitter lambda below captures the provider
      // object itself rather than re-reading the field.
      Provider eventHandlerProvider = lazy(() -> contextModule.provideMainHandler((Looper) appContextProvider.get()));
      this.eventHandlerProvider = eventHandlerProvider;
      // Player-level event emitter. Child scopes read this field as the EventEmitter2 for the
      // source registry, time events, the state handler and per-source trackers.
      this.storeProvider = lazy(() -> new PlayerEventEmitter((Handler) eventHandlerProvider.get()));
      // The DoubleCheck wrapper makes the Registry produced through this factory a single instance
      // per player component.
      this.schedulerProvider = DoubleCheck.provider(RegistryFactory.getInstance());
      // Derives a value from the PlayerConfig; that value is cast to PlayerStore when the state
      // store on the next lines is built.
      Provider provider = DoubleCheck.provider(PlaylistOptionsProvider.newInstance(configValueProvider));
      this.parserProvider = provider;
      // Combines the Registry and the PlayerStore into the player state store, so its first get
      // also forces both of those providers.
      this.dispatcherProvider = lazy(() -> new DefaultPlayerStateStore((Registry) schedulerProvider.get(), (PlayerStore) provider.get()));
      // SDK config built from the Context and PlayerConfig. Each source's data-source provider
      // casts it to ConfigService, and time sync, playback, module and loader factories also take
      // it.
      this.cacheProvider = lazy(() -> new DefaultSdkConfig((Context) contextProvider.get(), (PlayerConfig) configValueProvider.get()));
      this.httpProvider = DoubleCheck.provider(StorageFactory.create(contextProvider, storeProvider));
      this.settingsProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.SourceProvider.create(settingsModule));
      // Reused unchanged as each playlist's offlineProvider, so every playlist sees the same
      // StoreBufferApi over this player's state store.
      this.idProvider = lazy(() -> new StoreBufferApi((PlayerStateStore) dispatcherProvider.get()));
      this.serviceProvider = DoubleCheck.provider(ScopeProviderFactory.getInstance());
      // Kept both in a field and in a local. The local is captured by the track-selector lambda,
      // and the field is read by the playlist's quality selector factories.
      Provider provider2 = DoubleCheck.provider(AdaptiveTrackSelectionFactoryProvider.create(configValueProvider));
      this.logProvider = provider2;
      // The codec-aware selector takes the adaptive factory from provider2. Source-level quality,
      // subtitle and audio components later cast this same instance to CodecPriorityTrackSelector.
      Provider provider3 = lazy(() -> new CodecPriorityTrackSelector((Context) contextProvider.get(), (ExoTrackSelection.Factory) provider2.get(), (PlayerConfig) configValueProvider.get()));
      this.sinkProvider = provider3;
      // Playlist and source buffer components cast this value to LoadControl, so buffer settings
      // and buffer-level tracking consult one object.
      Provider provider4 = DoubleCheck.provider(ComponentFactory.getInstance());
      this.factoryProvider = provider4;
      // TrackerImpl is built lazily and is reached only through the PeriodTrackerFactory on the
      // next line, which wraps it.
      Provider provider5 = lazy(TrackerImpl::new);
      this.resolverProvider = provider5;
      Provider provider6 = DoubleCheck.provider(PeriodTrackerFactory.create(provider5));
      this.sizeProvider = provider6;
      // Combines the scope provider, the period tracker and the storage node. The playlist's
      // adaptation-state factory and metadata tracker read it back through stateProvider.
      Provider provider7 = DoubleCheck.provider(ScopedComponentFactoryFactory.create(serviceProvider, provider6, httpProvider));
      this.stateProvider = provider7;
      // Each source's DefaultDataSourceFactoryProvider casts this to ManualBandwidthMeter, so all
      // sources of one player share a single meter.
      Provider provider8 = DoubleCheck.provider(BandwidthMeterFactory.create());
      this.poolProvider = provider8;
      // Wraps the ExoPlayer configuration given to create; the engine factory on the next line is
      // its only consumer.
      this.sourceConfigProvider = InstanceFactory.create(exoPlayerConfig);
      // Builds the engine node from ten inputs. All of them must be assigned above, since they are
      // passed as provider references at this point.
      this.engineProvider = DoubleCheck.provider(PlayerModuleFactoryFactory.create(contextProvider, dispatcherProvider, serviceProvider, storeProvider, provider3, provider4, sizeProvider, provider7, provider8, sourceConfigProvider));
      this.metricsProvider = DoubleCheck.provider(TimerProviderFactory.getInstance());
      // Time synchronizer over the emitter, the SDK config and the timer node from the previous
      // line, which must be assigned first for the reason given at initialize.
      this.sourceProvider = DoubleCheck.provider(TimeSynchronizerFactory.create(storeProvider, cacheProvider, metricsProvider));
      // The resolver depends on the engine node, so it is created after that line.
      Provider provider9 = DoubleCheck.provider(com.bitmovin.player.core.source2.ResolverFactory.create(serviceProvider, dispatcherProvider, storeProvider, engineProvider));
      this.selectorProvider = provider9;
      Provider provider10 = DoubleCheck.provider(SingletonFactory.create());
      this.pipelineProvider = provider10;
      // VR controller bound to the Context and the player emitter. The playlist's VR presenter
      // receives it through bufferProvider.
      Provider provider11 = lazy(() -> new DefaultVrController((Context) contextProvider.get(), (EventEmitter2) storeProvider.get()));
      this.bufferProvider = provider11;
      this.vrRendererProvider = DoubleCheck.provider(s0.a());
      // The holder wraps the value from s0.a(); together with the controller it feeds the VR
      // source handler exposed as sessionProvider.
      Provider provider12 = DoubleCheck.provider(VrRendererHolderFactory.create(vrRendererProvider));
      this.eventBusProvider = provider12;
      this.sessionProvider = DoubleCheck.provider(VrSourceHandlerFactory.create(storeProvider, provider11, provider12));
      // Playlist and low-latency APIs that need only the emitter; both become inputs of the Player
      // built further down.
      this.adapterProvider = lazy(() -> new EmptyPlaylistApi((EventEmitter2) storeProvider.get()));
      this.loaderProvider = lazy(() -> new EmptyLowLatencyApi((EventEmitter2) storeProvider.get()));
      // The ad player has no ad view, ad player or ad loader of its own
      this.mediaProvider = lazy(() -> null);
      this.manifestProvider = lazy(() -> null);
      this.trackProvider = lazy(() -> null);
      // Config, load and query bindings come from this player's StoreModule. networkProvider is
      // also read by every playlist's service factory, alongside the playlist's own
      // networkProvider.
      this.drmProvider = DoubleCheck.provider(StoreConfigProvider.create(featureModule));
      this.networkProvider = DoubleCheck.provider(StoreLoadProvider.create(featureModule));
      Provider provider13 = DoubleCheck.provider(StoreQueryProvider.create(featureModule));
      this.adaptiveProvider = provider13;
      // Last player-level node, needed by getPlayer. It takes twenty-one providers whose order
      // must match the factory's create parameters: with raw Provider types, a swap still compiles
      // and only fails when a cast runs.
      this.playerProvider = DoubleCheck.provider(com.bitmovin.player.core.playback.PlayerComponentFactory.create(configValueProvider, eventHandlerProvider, storeProvider, dispatcherProvider, cacheProvider, httpProvider, settingsProvider, idProvider, engineProvider, sourceProvider, selectorProvider, pipelineProvider, sessionProvider, adapterProvider, loaderProvider, mediaProvider, manifestProvider, trackProvider, drmProvider, networkProvider, provider13));
      // A TimeProvider that reads the wall clock on every call rather than once; two reads taken
      // 1500 ms apart differ by about 1500. The playlist's connection and adaptation-state
      // factories use it.
      this.timerProvider = lazy(() -> (TimeProvider) System::currentTimeMillis);
      // One SourceConfigHolder per player, read by the playlist's video track selection factory.
      this.renderProvider = lazy(SourceConfigHolder::new);
      // Reader handed to each source's buffer LoaderFactory.
      this.lifecycleProvider = DoubleCheck.provider(ReaderFactory.create());
      this.helperProvider = lazy(() -> contextModule.provideSharedPreferences((Context) contextProvider.get()));
      // The DASH time delegate (SyncController) is left out with UtcInjectingDashMediaSource
      this.licenseProvider = lazy(() -> null);
    }
  }

  /**
   * Binds playlist creation to one player component. It holds no other state, so one factory may
   * create any number of playlists.
   */
  private static final class PlaylistComponentFactory implements PlaylistProvider.PlaylistProviderFactory {
    private final PlayerComponents.PlayerComponent playerComponent;

    private PlaylistComponentFactory(PlayerComponents.PlayerComponent playerComponent) {
      this.playerComponent = playerComponent;
    }

    @Override
    public PlaylistProvider create3(PlaylistConfig configValue) {
      // A null PlaylistConfig throws here, before a SessionModule is created.
      Preconditions.checkNotNull(configValue);
      // Each playlist gets a new SessionModule, so the session bindings in that scope belong to
      // this playlist alone.
      return new PlaylistComponent(playerComponent, new SessionModule(), configValue);
    }
  }

  /**
   * Middle scope that holds per-playlist state, such as the source registry, the state store and
   * the time-shift services. It is built on the player's shared nodes and is read directly by each
   * SourceComponent.
   */
  private static final class PlaylistComponent implements PlaylistProvider {
    /**
     * Self reference passed to each SourceComponentFactory so that source scopes can read this
     * playlist's fields.
     */
    private final PlaylistComponent playlistComponent = this;

    private final PlayerComponent playerComponent;

    private Provider configValueProvider;

    private Provider contextProvider;

    /**
     * The per-playlist StateStore. Most playlist nodes read it, and each source's SourceStore is
     * built from it.
     */
    private Provider eventBusProvider;

    /**
     * Holds the very same provider object as schedulerProvider; see where both are assigned in
     * initialize.
     */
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

    /**
     * Backs getPlaybackInfo.
     */
    private Provider audioProvider;

    private Provider bandwidthProvider;

    private Provider clockProvider;

    private Provider drmProvider;

    private Provider encryptionProvider;

    private Provider fileProvider;

    /**
     * The parent is stored before initialize runs, because initialize passes playerComponent's
     * fields to factories right away and would otherwise read a null reference.
     */
    private PlaylistComponent(PlayerComponent playerComponent, SessionModule playlistModule, PlaylistConfig configValue) {
      this.playerComponent = playerComponent;
      initialize(playlistModule, configValue);
    }

    @Override
    public PlaylistSourceState.PlaylistSourceStateFactory getSourceFactory() {
      // Every call returns a new factory tied to this playlist, so sources made through any of
      // them share its registry and its state store.
      return new SourceComponentFactory(playerComponent, PlaylistComponent.this.playlistComponent);
    }

    @Override
    public SourceRegistryApi getStateStore() {
      // Returns the SourceRegistry. The same object is cast to SourceProvider in other lambdas, so
      // it has to satisfy both casts or the first mismatched get throws ClassCastException.
      return (SourceRegistryApi) storeProvider.get();
    }

    @Override
    public PlaybackSession getPlaybackInfo() {
      // Builds the playlist service on the first call, from the twenty-seven providers given to it
      // in initialize; later calls return the same object.
      return (PlaybackSession) audioProvider.get();
    }

    private void initialize(final SessionModule playlistModule, PlaylistConfig configValue) {
      this.configValueProvider = InstanceFactory.create(configValue);
      // Combines the player's config and this playlist's config into the value that the state
      // store below casts to PlaybackStateFlow.
      this.contextProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.PlaylistProvider.newInstance(playerComponent.configValueProvider, configValueProvider));
      // Per-playlist StateStore layered over the player's PlayerStateStore and the flow above.
      this.eventBusProvider = lazy(() -> new DefaultStateStore((PlayerStateStore) playerComponent.dispatcherProvider.get(), (PlaybackStateFlow) contextProvider.get()));
      // One SourceRegistry per playlist, built from both configs, the player emitter and the state
      // store.
      Provider provider = lazy(() -> new SourceRegistry((EventEmitter2) playerComponent.storeProvider.get(), (StateStore) eventBusProvider.get(), (PlaylistConfig) configValueProvider.get(), (PlayerConfig) playerComponent.configValueProvider.get()));
      // Both this field and the next get the same provider, so getStateStore and every reader of
      // schedulerProvider, the source scopes included, see one registry instance.
      this.storeProvider = provider;
      this.schedulerProvider = provider;
      // Reads the registry as SourceProvider through schedulerProvider. Since it is read inside
      // the lambda, it is read at get time, after both fields are set.
      Provider provider2 = lazy(() -> new StoreParametersProvider((PlayerStateStore) playerComponent.dispatcherProvider.get(), (SourceProvider) schedulerProvider.get()));
      this.heartbeatProvider = provider2;
      // Built from the player emitter, Context, config, registry, codec selector, track parameters
      // and the engine. Both the player provider factory and the playlist service take it.
      this.hostProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.ContextFactory.create(playerComponent.storeProvider, playerComponent.contextProvider, playerComponent.configValueProvider, schedulerProvider, playerComponent.sinkProvider, provider2, playerComponent.engineProvider));
      // Per-playlist time-shift source: LocalStartOffsetService casts this value to
      // TimeShiftSource.
      this.cacheProvider = DoubleCheck.provider(ConnectionFactory.create(eventBusProvider, playerComponent.engineProvider, playerComponent.timerProvider, playerComponent.serviceProvider, playerComponent.configValueProvider, schedulerProvider));
      // An adapter over the registry, wrapped on the next line by the tracker factory that the
      // playback factory takes as loaderFactoryProvider.
      Provider provider3 = DoubleCheck.provider(AdapterFactory.create(schedulerProvider));
      this.httpProvider = provider3;
      this.loaderFactoryProvider = DoubleCheck.provider(TrackerFactory.create(provider3));
      this.imageProvider = DoubleCheck.provider(LoaderFactory.create(playerComponent.engineProvider));
      // The time-shift service, the low-latency API and the start-offset service all cast this to
      // TimeService, so they read one playback time source.
      Provider provider4 = DoubleCheck.provider(PlaybackFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, playerComponent.cacheProvider, playerComponent.engineProvider, cacheProvider, loaderFactoryProvider, imageProvider, schedulerProvider));
      this.sessionProvider = provider4;
      // PlaybackSyncController casts this to the timeshift TimeProvider, next to the session
      // module's timeline binding.
      this.overlayProvider = DoubleCheck.provider(ReportFactory.create(eventBusProvider, schedulerProvider, playerComponent.engineProvider));
      // Emits time-changed events through the player emitter, using the playlist state store and
      // the scope provider.
      this.pollProvider = lazy(() -> new TimeChangedEmitter((ScopeProvider) playerComponent.serviceProvider.get(), (StateStore) eventBusProvider.get(), (PlayerConfig) playerComponent.configValueProvider.get(), (EventEmitter2) playerComponent.storeProvider.get()));
      // The time-shift and seek services are also kept in locals so that later lambdas can capture
      // them. Both feed the module manager factory.
      Provider provider5 = lazy(() -> new DefaultTimeShiftService((StateStore) eventBusProvider.get(), (TimeService) provider4.get()));
      this.queueProvider = provider5;
      Provider provider6 = lazy(() -> new SeekService((StateStore) eventBusProvider.get()));
      this.rendererProvider = provider6;
      // Module manager over the time-shift and seek services. Its result is paired with the
      // playback time source in the playback queue below.
      this.sequenceProvider = DoubleCheck.provider(ModuleManagerFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, playerComponent.cacheProvider, playerComponent.engineProvider, schedulerProvider, provider5, provider6));
      // PlaybackStateHandler casts this to PlaybackService. The player provider factory and the
      // pipeline also receive it.
      Provider provider7 = DoubleCheck.provider(PlaybackQueueProvider.newInstance(sequenceProvider, sessionProvider));
      this.tokenProvider = provider7;
      this.uploadProvider = DoubleCheck.provider(SessionComponentFactory.create(eventBusProvider, playerComponent.storeProvider, playerComponent.engineProvider));
      // The video and audio quality selectors share the player's codec selector, adaptive factory
      // and main Handler, so both act on the same track selection.
      this.videoProvider = DoubleCheck.provider(VideoTrackSelectionFactory.create(playerComponent.storeProvider, playerComponent.renderProvider, schedulerProvider, playerComponent.cacheProvider, playerComponent.engineProvider, playerComponent.sinkProvider, playerComponent.logProvider, playerComponent.eventHandlerProvider));
      this.widgetProvider = DoubleCheck.provider(AudioQualitySelectorFactory.create(playerComponent.storeProvider, schedulerProvider, playerComponent.cacheProvider, playerComponent.engineProvider, playerComponent.sinkProvider, playerComponent.logProvider, playerComponent.eventHandlerProvider));
      // The ad player plays no ads of its own
      this.transferProvider = lazy(() -> null);
      this.yardProvider = lazy(() -> null);
      // Adaptation state built from the player's scoped component node and the wall-clock
      // provider.
      this.zipProvider = DoubleCheck.provider(AdaptationStateFactory.create(playerComponent.stateProvider, playerComponent.timerProvider));
      this.adPlayerProvider = DoubleCheck.provider(PlayerErrorHandlerFactory.create(playerComponent.httpProvider, playerComponent.engineProvider, schedulerProvider));
      // Low-latency API backed by the same playback time source as the time-shift service.
      this.bufferingProvider = lazy(() -> new LocalLowLatencyApi((TimeService) provider4.get()));
      this.cdnProvider = DoubleCheck.provider(VrPresenterFactory.create(playerComponent.storeProvider, schedulerProvider, playerComponent.bufferProvider, playerComponent.sessionProvider, playerComponent.eventBusProvider));
      // Pipeline over nineteen inputs. The LocalPlaybackTimeProvider is created inline; no field
      // in this class refers to it, so this factory receives the only reference.
      this.deviceProvider = DoubleCheck.provider(PipelineFactory.create(eventBusProvider, playerComponent.storeProvider, playerComponent.cacheProvider, sessionProvider, lazy(() -> new LocalPlaybackTimeProvider((StateStore) eventBusProvider.get(), (SourceProvider) schedulerProvider.get())), pollProvider, tokenProvider, uploadProvider, videoProvider, widgetProvider, transferProvider, yardProvider, zipProvider, adPlayerProvider, bufferingProvider, cdnProvider, playerComponent.sessionProvider, playerComponent.sinkProvider, playerComponent.engineProvider));
      // get returns null each time, and the playlist service receives that as its eventProvider.
      this.eventProvider = lazy(() -> null);
      this.featureProvider = DoubleCheck.provider(com.bitmovin.player.core.factory.PlayerComponentFactory.create(eventBusProvider, playerComponent.engineProvider, playerComponent.storeProvider, schedulerProvider));
      this.gateProvider = DoubleCheck.provider(TimeMapperFactory.create(eventBusProvider, playerComponent.storeProvider, playerComponent.engineProvider));
      // Session module bindings are used without DoubleCheck, so this component adds no
      // memoization to them. The locals are captured by the sync controller and state handler
      // lambdas below.
      Provider hls = SessionPlaybackProvider.create(playlistModule);
      this.hlsProvider = hls;
      Provider items = SessionTimelineProvider.create(playlistModule);
      this.itemProvider = items;
      // Takes two timeshift TimeProviders: the value from overlayProvider and the session module's
      // timeline binding. The state handler casts the result to PlaybackTimeTranslator.
      Provider provider8 = lazy(() -> new PlaybackSyncController((ScopeProvider) playerComponent.serviceProvider.get(), (StateStore) eventBusProvider.get(), (com.bitmovin.player.core.timeshift.TimeProvider) overlayProvider.get(), (com.bitmovin.player.core.timeshift.TimeProvider) items.get()));
      this.jobProvider = provider8;
      // Receives two PlaybackService values, the playback queue and the session module's playback
      // binding, together with the sync controller as its translator.
      this.keyProvider = lazy(() -> new PlaybackStateHandler((ScopeProvider) playerComponent.serviceProvider.get(), (StateStore) eventBusProvider.get(), (EventEmitter2) playerComponent.storeProvider.get(), (PlaybackService) tokenProvider.get(), (PlaybackService) hls.get(), (PlaybackTimeTranslator) provider8.get()));
      this.leaseProvider = DoubleCheck.provider(SessionFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, schedulerProvider, playerComponent.engineProvider, jobProvider));
      // A session module binding without DoubleCheck; both the player provider factory and the
      // playlist service take it.
      this.mediaSinkProvider = SessionCacheProvider.create(playlistModule);
      this.networkProvider = DoubleCheck.provider(PlayerProviderFactory.create(eventBusProvider, storeProvider, schedulerProvider, playerComponent.storeProvider, hostProvider, mediaSinkProvider, tokenProvider, hls));
      // Not a new node: the player's StoreBufferApi provider is reused as is.
      Provider provider9 = playerComponent.idProvider;
      this.offlineProvider = provider9;
      // Buffer settings built over the playlist state store and the player's load control.
      Provider provider10 = lazy(() -> new BufferSettingsProcessingService((StateStore) eventBusProvider.get(), (LoadControl) playerComponent.factoryProvider.get()));
      this.pipelineProvider = provider10;
      Provider provider11 = DoubleCheck.provider(MetadataTrackerFactory.create(playerComponent.serviceProvider, eventBusProvider, playerComponent.storeProvider, schedulerProvider, playerComponent.engineProvider, playerComponent.stateProvider));
      this.policyProvider = provider11;
      Provider provider12 = DoubleCheck.provider(com.bitmovin.player.core.source3.SourceFactory.create(eventBusProvider, schedulerProvider, playerComponent.engineProvider, playerComponent.sinkProvider));
      this.reporterProvider = provider12;
      this.streamProvider = DoubleCheck.provider(SourceSessionFactory.create(playerComponent.serviceProvider, eventBusProvider, schedulerProvider, playerComponent.storeProvider, playerComponent.engineProvider));
      // A subtitle handler with no dependencies, built once per playlist.
      this.trackProvider = lazy(ExternallyControlledSubtitleHandler::new);
      // Seeker over the time-shift service and the player config. The start-offset service
      // receives it.
      Provider provider13 = lazy(() -> new TimeShiftSeeker((TimeShiftService) queueProvider.get(), (PlayerConfig) playerComponent.configValueProvider.get()));
      this.uriProvider = provider13;
      // Start-offset service that needs the registry, the time-shift service and source, the
      // playback time and the seeker. All of these are lazy, so its first get builds whichever are
      // still missing.
      this.viewProvider = lazy(() -> new LocalStartOffsetService((StateStore) eventBusProvider.get(), (SourceProvider) schedulerProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get(), (TimeShiftService) queueProvider.get(), (TimeShiftSource) cacheProvider.get(), (TimeService) sessionProvider.get(), (TimeShiftSeeker) provider13.get()));
      this.windowProvider = SessionTrackProvider.create(playlistModule);
      this.xmlProvider = SessionStateProvider.create(playlistModule);
      this.yieldProvider = SessionEventProvider.create(playlistModule);
      this.zoneProvider = SessionMetadataProvider.create(playlistModule);
      // Takes both the player-level and the playlist-level networkProvider, which are different
      // providers (a StoreModule binding and a PlayerProviderFactory node). Keeping their
      // positions is necessary.
      this.audioProvider = DoubleCheck.provider(PlaylistServiceFactory.create(configValueProvider, eventBusProvider, playerComponent.storeProvider, storeProvider, schedulerProvider, hostProvider, deviceProvider, eventProvider, featureProvider, gateProvider, keyProvider, leaseProvider, networkProvider, offlineProvider, pipelineProvider, policyProvider, reporterProvider, streamProvider, trackProvider, jobProvider, viewProvider, playerComponent.networkProvider, mediaSinkProvider, windowProvider, xmlProvider, yieldProvider, zoneProvider));
      // Session module binding read by each source's bundle factory.
      this.bandwidthProvider = SessionSourceProvider.create(playlistModule);
      // One HlsManifestParser per playlist. Each source's date-range tag parser, thumbnails
      // controller and thumbnail engine use this same parser.
      this.clockProvider = lazy(HlsManifestParser::new);
      this.drmProvider = lazy(ThumbnailFactory::new);
      // Wraps the ThumbnailFactory above. Each source's thumbnail engine reads the result through
      // encryptionProvider.
      Provider provider14 = DoubleCheck.provider(AdPolicyFactory.create(drmProvider));
      this.encryptionProvider = provider14;
      // DRM context over the player's DRM singleton, the Context, the SDK config and the emitter.
      // Each source casts its value to SourceDrmManagerProvider to obtain a session manager.
      this.fileProvider = DoubleCheck.provider(com.bitmovin.player.core.drm3.ContextFactory.create(playerComponent.pipelineProvider, playerComponent.contextProvider, playerComponent.cacheProvider, playerComponent.storeProvider));
    }
  }

  /**
   * Ties source creation to one player and one playlist; it keeps no state beyond those two
   * references.
   */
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
      // A null name, emitter or live config throws NullPointerException here, before any source
      // node exists.
      Preconditions.checkNotNull(sourceName);
      Preconditions.checkNotNull(sourceEmitter);
      Preconditions.checkNotNull(liveConfig);
      return new SourceComponent(playerComponent, playlistComponent, sourceName, sourceEmitter, liveConfig);
    }
  }

  /**
   * Innermost scope, one per source and keyed by the source name. It holds the nodes that load,
   * track and report on a single source and gathers them into a SourceBundle.
   */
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
      // Parents are stored before initialize, since it passes playerComponent and
      // playlistComponent fields to factories at once.
      this.playerComponent = playerComponent;
      this.playlistComponent = playlistComponent;
      initialize(sourceName, sourceEmitter, liveConfig);
    }

    @Override
    public SourceBundle getSourceState() {
      // The first call builds the bundle from SourceBundleFactory's thirty-two inputs and caches
      // it; later calls return the same SourceBundle.
      return (SourceBundle) stateControllerProvider.get();
    }

    private void initialize(final String sourceName, final SourceEventEmitter sourceEmitter,
        final SourceLiveConfig liveConfig) {
      // This field and the next hold the same provider of the source name String. Lambdas below
      // cast appContextProvider's value to String and pass it on as the source key.
      this.appContextProvider = InstanceFactory.create(sourceName);
      this.sourceNameProvider = appContextProvider;
      // SourceStore built from the playlist state store and this source's name. Most per-source
      // components cast it to EventDispatcher.
      this.storeProvider = lazy(() -> new SourceStore((StateStore) playlistComponent.eventBusProvider.get(), (String) sourceNameProvider.get()));
      this.sourceConfigProvider = InstanceFactory.create(sourceEmitter);
      // The SourceEventEmitter from create4 is wrapped just above and combined with the player
      // emitter by o0.a(...). The result is cast to SessionStore throughout this scope.
      this.parserProvider = DoubleCheck.provider(o0.a(sourceConfigProvider, playerComponent.storeProvider));
      this.bufferProvider = lazy(() -> new SourceDurationTracker((ScopeProvider) playerComponent.serviceProvider.get(), (SourceStore) storeProvider.get(), (EventEmitter2) playerComponent.storeProvider.get()));
      // Takes the source name, the session store, the SourceStore and the playlist registry as
      // SourceProvider.
      this.pipelineProvider = lazy(() -> new ClockProvider((String) appContextProvider.get(), (SessionStore) parserProvider.get(), (EventDispatcher) storeProvider.get(), (SourceProvider) playlistComponent.schedulerProvider.get()));
      this.adapterProvider = DoubleCheck.provider(com.bitmovin.player.core.factories.LoaderFactory.create(playerComponent.cacheProvider));
      this.loaderProvider = lazy(() -> new SourceErrorEventEmitter((SessionStore) parserProvider.get()));
      this.mediaProvider = DoubleCheck.provider(ProviderFactory.getInstance());
      this.nodeProvider = lazy(AudioQualityProvider::new);
      this.playerProvider = lazy(TrackIdRegistry::new);
      // Track holder over the name, the registry, the audio quality provider, the error emitter
      // and the id registry. The EventBus below casts it to AudioTrackMapper and shares the same
      // TrackIdRegistry.
      Provider provider = DoubleCheck.provider(TrackHolderFactory.create(appContextProvider, playlistComponent.schedulerProvider, nodeProvider, loaderProvider, playerProvider));
      this.rateProvider = provider;
      this.sessionProvider = lazy(() -> new EventBus((String) appContextProvider.get(), (EventDispatcher) storeProvider.get(), (AudioTrackMapper) provider.get(), (TrackIdMapper) playerProvider.get()));
      // A media3 composite loader factory, shared by the live source factory and the bundle.
      Provider provider2 = lazy(DefaultCompositeSequenceableLoaderFactory::new);
      this.trackProvider = provider2;
      this.bitrateProvider = lazy(BufferTrackSelector::new);
      // Buffer loader over a BufferTrackSelector built lazily just above and the player's reader.
      this.manifestProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.LoaderFactory.create(appContextProvider, storeProvider, playerComponent.serviceProvider, bitrateProvider, playerComponent.engineProvider, parserProvider, playerComponent.lifecycleProvider));
      this.trackProvider2 = DoubleCheck.provider(HolderFactory.create(appContextProvider, storeProvider, playerProvider));
      // Source session node. DefaultMediaSourceProvider casts its value to MediaSourceListener,
      // and the bundle also receives it as drmProvider.
      this.drmProvider = DoubleCheck.provider(com.bitmovin.player.core.source3.SessionFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, playerComponent.engineProvider, pipelineProvider, sessionProvider, manifestProvider, trackProvider2, playerComponent.sinkProvider, parserProvider));
      // Offline thumbnail settings: none while streaming
      this.captionProvider = lazy(() -> null);
      this.networkProvider = lazy(() -> new HttpThumbnailLoader((ScopeProvider) playerComponent.serviceProvider.get()));
      this.adaptiveProvider = DoubleCheck.provider(q0.a());
      Provider provider3 = DoubleCheck.provider(ParserFactory.create(adaptiveProvider));
      this.lifecycleProvider = provider3;
      // ThumbnailTrackLoader takes the HTTP loader, the parser built over q0.a()'s value and the
      // error emitter cast to TrackMetadata.
      this.chunkProvider = lazy(() -> new ThumbnailTrackLoader((ThumbnailLoader) networkProvider.get(), (ThumbnailParser) provider3.get(), (TrackMetadata) loaderProvider.get()));
      // Thumbnails controller that uses the same HTTP loader and error emitter together with the
      // playlist's HLS parser.
      this.frameProvider = DoubleCheck.provider(com.bitmovin.player.core.thumbnails.ControllerFactory.create(playerComponent.serviceProvider, networkProvider, loaderProvider, playlistComponent.clockProvider));
      // Both fields hold one BaseUrlExclusionProvider: the live source factory reads it as
      // headerProvider and the thumbnail engine as keyStoreProvider.
      this.headerProvider = DoubleCheck.provider(BaseUrlExclusionProvider.getInstance());
      this.keyStoreProvider = headerProvider;
      // Thumbnail engine over fifteen inputs, including captionProvider, whose get yields null,
      // and the playlist's parser and ad policy nodes.
      this.timerProvider = DoubleCheck.provider(PlayerEngineFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, parserProvider, playlistComponent.schedulerProvider, playerComponent.configValueProvider, playerComponent.engineProvider, playerComponent.renderProvider, loaderProvider, captionProvider, chunkProvider, frameProvider, playlistComponent.encryptionProvider, playlistComponent.clockProvider, keyStoreProvider));
      this.zipProvider = DoubleCheck.provider(ApiServiceProvider.getInstance());
      this.cueProvider = DoubleCheck.provider(ApiClientProvider.getInstance());
      Provider provider4 = DoubleCheck.provider(ApiHelperProvider.getInstance());
      this.jitterProvider = provider4;
      // The router combines the API service, client and helper. The client is also used by the
      // transform controller and the helper by the manifest source.
      this.offsetProvider = DoubleCheck.provider(ApiRouterProvider.newInstance(zipProvider, cueProvider, provider4));
      // Per-source data-source factory provider built from the player's Context, the SDK config
      // and the shared bandwidth meter.
      this.latencyProvider = lazy(() -> new DefaultDataSourceFactoryProvider((Context) playerComponent.contextProvider.get(), (ConfigService) playerComponent.cacheProvider.get(), (ManualBandwidthMeter) playerComponent.poolProvider.get()));
      // The live config is wrapped just before its reader, the live source factory, and is also
      // passed to the bundle as its last input.
      this.metadataProvider = InstanceFactory.create(liveConfig);
      // Live media source factory. It also reads playerComponent.licenseProvider, whose get yields
      // null.
      this.notifyProvider = DoubleCheck.provider(LiveSourceFactory.create(playerComponent.cacheProvider, metadataProvider, playerComponent.licenseProvider, trackProvider, headerProvider, parserProvider));
      this.pacingProvider = lazy(() -> new SubtitleSourceBuilder((TrackMetadata) loaderProvider.get(), (ExoPlayerAdapter) playerComponent.engineProvider.get()));
      this.qualityProvider = lazy(() -> new DownloadQualityTranslator((String) appContextProvider.get(), (EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get()));
      this.configHolderProvider = lazy(() -> new FallbackLoadErrorPolicy((PlayerConfig) playerComponent.configValueProvider.get()));
      this.scoreProvider = DoubleCheck.provider(SubtitleParserProvider.newInstance(playerComponent.configValueProvider));
      // Builds DefaultMediaSourceProvider from twelve inputs. Java evaluates the arguments left to
      // right, so on first use each one is built in that order.
      this.tokenProvider = lazy(() -> new DefaultMediaSourceProvider((String) appContextProvider.get(), (PlayerConfig) playerComponent.configValueProvider.get(), (Handler) playerComponent.eventHandlerProvider.get(), (SourceProvider) playlistComponent.schedulerProvider.get(), (MediaSourceListener) drmProvider.get(), (DataSourceFactoryProvider) latencyProvider.get(), (MediaSourceFactoryProvider) notifyProvider.get(), (SubtitleMediaSourceFactory) pacingProvider.get(), (DownloadQualityTranslator) qualityProvider.get(), (FallbackLoadErrorPolicy) configHolderProvider.get(), (SubtitleParser.Factory) scoreProvider.get(), (EventDispatcher) storeProvider.get()));
      this.uriProvider = DoubleCheck.provider(QualitySessionFactory.create(playerComponent.serviceProvider, storeProvider, parserProvider));
      // Manifest source over the session store, the engine and the API helper.
      this.volumeProvider = DoubleCheck.provider(ManifestSourceFactory.create(playerComponent.serviceProvider, appContextProvider, storeProvider, parserProvider, playerComponent.engineProvider, jitterProvider));
      // SCTE markers come from a media3 fork that is not built here (metadata/ScteSource stays out)
      this.windowProvider = lazy(() -> null);
      // Date-range tag parser over the playlist's HLS parser. Together with the transform
      // singleton, it feeds the transform SourceFactory, whose result the transform controller
      // uses with the API client and the error emitter.
      this.xmlProvider = lazy(() -> new DefaultDateRangeTagParser((HlsManifestParser) playlistComponent.clockProvider.get()));
      Provider provider5 = DoubleCheck.provider(com.bitmovin.player.core.transform.SingletonFactory.getInstance());
      this.yieldProvider = provider5;
      this.zoneProvider = DoubleCheck.provider(com.bitmovin.player.core.transform.SourceFactory.create(xmlProvider, provider5));
      this.audioProvider = DoubleCheck.provider(com.bitmovin.player.core.transform.ControllerFactory.create(appContextProvider, playerComponent.serviceProvider, storeProvider, parserProvider, playerComponent.engineProvider, cueProvider, zoneProvider, loaderProvider));
      // DVR window listener and HLS DRM data observer, each bound to this source's name, store,
      // session store and engine.
      this.bandProvider = lazy(() -> new DvrWindowListener((String) appContextProvider.get(), (EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get(), (ExoPlayerAdapter) playerComponent.engineProvider.get()));
      this.cacheProvider = lazy(() -> new HlsDrmDataObserver((String) appContextProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get(), (EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get(), (ExoPlayerAdapter) playerComponent.engineProvider.get()));
      // The bundle takes media3's DRM session manager provider: the playlist's DRM provider asked for this source
      this.dataProvider = lazy(() -> (androidx.media3.exoplayer.drm.DrmSessionManagerProvider) mediaItem -> ((SourceDrmManagerProvider) playlistComponent.fileProvider.get()).getDrmSessionManager(((SourceProvider) playlistComponent.schedulerProvider.get()).getSource((String) appContextProvider.get())));
      // The buffer-level source over the player's load control is wrapped by
      // LocalBufferLevelProvider. Only the wrapper reaches the bundle, as fileProvider.
      Provider provider6 = lazy(() -> new SourceBufferLevelSource((String) appContextProvider.get(), (EventDispatcher) storeProvider.get(), (LoadControl) playerComponent.factoryProvider.get()));
      this.eventProvider = provider6;
      this.fileProvider = lazy(() -> new LocalBufferLevelProvider((EventDispatcher) storeProvider.get(), (BufferLevelSource) provider6.get()));
      this.gapProvider = lazy(() -> new TrackSelectionController((String) appContextProvider.get(), (EventDispatcher) storeProvider.get()));
      // Chunk descriptor node over the name, the store, this source's EventBus and the engine.
      this.hubProvider = DoubleCheck.provider(ChunkDescriptorFactory.create(appContextProvider, storeProvider, sessionProvider, playerComponent.engineProvider));
      // The quality, subtitle and audio components on the following lines all share this source's
      // SourceStore as EventDispatcher, plus the player's codec selector and scope provider where
      // they take them. Each is built once per source.
      this.indexProvider = lazy(() -> new SourceQualityMonitor((EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get(), (CodecPriorityTrackSelector) playerComponent.sinkProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get()));
      this.inputProvider = lazy(() -> new SubtitleTrackManager((ScopeProvider) playerComponent.serviceProvider.get(), (EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get()));
      this.joinProvider = lazy(() -> new SubtitleTrackSync((EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get(), (CodecPriorityTrackSelector) playerComponent.sinkProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get()));
      this.listProvider = lazy(() -> new ForcedSubtitleTrackProcessor((String) appContextProvider.get(), (EventDispatcher) storeProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get()));
      this.muxProvider = lazy(() -> new AudioTrackManager((ScopeProvider) playerComponent.serviceProvider.get(), (EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get()));
      this.nonceProvider = lazy(() -> new AudioTrackManager2((ScopeProvider) playerComponent.serviceProvider.get(), (EventDispatcher) storeProvider.get(), (SessionStore) parserProvider.get()));
      this.originProvider = lazy(() -> new PreferredAudioProcessor((EventDispatcher) storeProvider.get(), (CodecPriorityTrackSelector) playerComponent.sinkProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get()));
      this.pathProvider = lazy(() -> new ConnectionQualityTracker((String) appContextProvider.get(), (EventDispatcher) storeProvider.get(), (ScopeProvider) playerComponent.serviceProvider.get()));
      // Media item node over the name, the scope provider, the playlist registry, the store, the
      // session store and the engine.
      this.iconProvider = DoubleCheck.provider(MediaItemFactory.create(appContextProvider, playerComponent.serviceProvider, playlistComponent.schedulerProvider, storeProvider, parserProvider, playerComponent.engineProvider));
      // Every per-source node that is not consumed only by other nodes reaches the bundle here.
      // The argument order must match SourceBundleFactory.create exactly, since raw Provider types
      // let any swap compile and fail only at a cast.
      this.stateControllerProvider = DoubleCheck.provider(SourceBundleFactory.create(playerComponent.engineProvider, storeProvider, playlistComponent.bandwidthProvider, bufferProvider, drmProvider, timerProvider, offsetProvider, tokenProvider, uriProvider, volumeProvider, windowProvider, audioProvider, bandProvider, cacheProvider, dataProvider, trackProvider, fileProvider, qualityProvider, gapProvider, hubProvider, indexProvider, inputProvider, joinProvider, listProvider, playerProvider, muxProvider, nonceProvider, originProvider, pathProvider, loaderProvider, iconProvider, metadataProvider));
    }
  }
}
