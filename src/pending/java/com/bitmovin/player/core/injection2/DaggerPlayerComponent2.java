/*
 * Builds a four-level object graph for the player: one player scope made through builder(),
 * playlist scopes made from it, and source and ad scopes made from a playlist scope. Each scope
 * class keeps one raw javax.inject.Provider field per dependency and wires them in its initialize
 * method, in an order where each provider exists before it is passed on. No object is built while
 * wiring; objects are built lazily when an entry point such as getPlayer, getPlaybackInfo,
 * getSourceState or getAdController calls get(). Child scopes keep references to their parents and
 * read the parents' provider fields directly, so anything memoized in a parent is shared by every
 * child made from it.
 */
package com.bitmovin.player.core.injection2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.ads.AdPodFactory;
import com.bitmovin.player.core.ads.AdsManagerFactory;
import com.bitmovin.player.core.ads.ThrottleFactory;
import com.bitmovin.player.core.ads2.AdsHelperFactory;
import com.bitmovin.player.core.buffer.BufferTrackerFactory;
import com.bitmovin.player.core.cast.CastHandlerFactory;
import com.bitmovin.player.core.cast.CastSourceFactory;
import com.bitmovin.player.core.cast.CastStateFactory;
import com.bitmovin.player.core.cast.CastTrackFactory;
import com.bitmovin.player.core.cast.TrackSelectionManagerFactory;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.source2.BitrateFactory;
import com.bitmovin.player.core.source2.ChunkSourceFactory;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.source2.ManifestFactory;
import com.bitmovin.player.core.source2.PlaybackTrackFactory;
import com.bitmovin.player.core.source2.PlaylistRequestFactory;
import com.bitmovin.player.core.source2.SegmentFactory;
import com.bitmovin.player.core.source2.SourceOptionsFactory;
import com.bitmovin.player.core.source2.SourceSessionFactory;
import com.bitmovin.player.core.source2.StreamFactory;
import com.bitmovin.player.core.timeshift.HandlerFactory;
import com.bitmovin.player.core.timeshift.TimeshiftEventFactory;
import com.bitmovin.player.core.timeshift.TimeshiftFactory;
import com.bitmovin.player.core.timeshift.TimeshiftProgressFactory;
import com.bitmovin.player.core.timeshift.TimeshiftSourceFactory;
import com.bitmovin.player.core.factory2.CueFactory;
import com.bitmovin.player.core.factory2.DownloadFactory;
import com.bitmovin.player.core.factory2.ItemProvider;
import com.bitmovin.player.core.factory2.LoggerFactory;
import com.bitmovin.player.core.factory2.PlayerEventFactory;
import com.bitmovin.player.core.factory2.PlaylistEventFactory;
import com.bitmovin.player.core.factory2.PlaylistTrackFactory;
import com.bitmovin.player.core.factory2.PreferenceFactory;
import com.bitmovin.player.core.factory2.ProvidedSessionFactory;
import com.bitmovin.player.core.factory2.SourceRequestFactory;
import com.bitmovin.player.core.factory2.StreamSourceFactory;
import com.bitmovin.player.core.factory2.TimedMetadataFactory;
import com.bitmovin.player.core.factory2.VrRendererFactory;
import com.bitmovin.player.core.factory2.WebvttParserFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger wiring for the player, playlist, source and ad scopes.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public abstract class DaggerPlayerComponent2 {

  // Returns a fresh builder on each call. The builder holds no state, so each create5 call
  // produces a separate player graph with its own set of memoized instances; two players built
  // this way share nothing.
  public static LegacyPlayerProvider.LegacyPlayerFactory builder() {
    return new PlayerComponentBuilder();
  }

  // Stateless builder for the player scope. All four arguments go straight into the new component,
  // and nothing is cached between calls.
  private static final class PlayerComponentBuilder implements LegacyPlayerProvider.LegacyPlayerFactory {
    private PlayerComponentBuilder() {
    }

    @Override
    public LegacyPlayerProvider create5(Context p0, PlayerConfig p1, LicenseKeyHolder p2,
        com.bitmovin.player.core.exo.ExoPlayerConfig p3) {
      // Dagger's Preconditions.checkNotNull throws NullPointerException on null. A null context,
      // player config, license key holder or ExoPlayer config therefore fails here, before any
      // wiring starts, rather than later when some provider first calls get().
      Preconditions.checkNotNull(p0);
      Preconditions.checkNotNull(p1);
      Preconditions.checkNotNull(p2);
      Preconditions.checkNotNull(p3);
      // A new PlayerModule is made per component and passed only to initialize. There the
      // module-backed factories (application context, main handler, system service, power manager)
      // capture it, so each player graph has its own module instance.
      return new PlayerComponentImpl(new com.bitmovin.player.core.factory2.PlayerModule(), p0, p1, p2, p3);
    }
  }

  // Player-wide scope. Each Provider field is assigned once in initialize. Most are DoubleCheck
  // wrappers, so each yields a single instance for the life of this component, and every playlist,
  // source and ad scope built from it shares that instance.
  private static final class PlayerComponentImpl implements LegacyPlayerProvider {
    /**
     * Self-reference handed to child builders, which need it to read this component's provider
     * fields from their own initialize methods.
     */
    private final PlayerComponentImpl playerComponentImpl = this;

    /**
     * Wraps the PlayerConfig passed to create5. It is read by many factories in this scope and in
     * the playlist, source and ad scopes.
     */
    private Provider configProvider;

    private Provider contextProvider;

    /**
     * Derived from contextProvider through the module. The main handler is built from this
     * application context, not from the raw context.
     */
    private Provider applicationContextProvider;

    private Provider mainHandlerProvider;

    /**
     * The player-wide event emitter. Source scopes pair it with their own per-source
     * SourceEventEmitter when building timed metadata.
     */
    private Provider eventEmitterProvider;

    private Provider storeProvider;

    private Provider preferenceProvider;

    /**
     * Combines the store and the preference object. The playlist store in each playlist scope is
     * layered on top of this shared instance.
     */
    private Provider playerStoreProvider;

    private Provider configResolverProvider;

    private Provider deviceCapabilitiesProvider;

    /**
     * Passed to most components that run ongoing work, in every scope. Because it is memoized
     * here, all playlists and sources of one player receive the same object.
     */
    private Provider scopeProvider;

    private Provider licenseKeyProvider;

    private Provider configUpdaterProvider;

    private Provider licenseCheckerProvider;

    private Provider bufferTrackerProvider;

    private Provider networkConfigProvider;

    private Provider httpRequestProvider;

    private Provider renderersFactoryProvider;

    private Provider bandwidthMeterProvider;

    private Provider bandwidthEstimatorProvider;

    private Provider trackSelectorProvider;

    private Provider cacheProvider;

    private Provider exoConfigProvider;

    /**
     * The shared ExoPlayer-side object. It is wired into segment, timeshift, bitrate, audio,
     * lifecycle and many per-source components, so every playlist and source of one player works
     * with the same instance.
     */
    private Provider exoPlayerProvider;

    private Provider analyticsConfigProvider;

    private Provider analyticsCollectorProvider;

    private Provider segmentProvider;

    private Provider drmSessionManagerProvider;

    private Provider displayManagerProvider;

    private Provider webvttParserProvider;

    private Provider vrRendererHolderProvider;

    private Provider vrApiProvider;

    private Provider lifecycleObserverProvider;

    private Provider offlineManagerProvider;

    private Provider adConfigParserProvider;

    private Provider adsManagerProvider;

    private Provider adsLoaderProvider;

    private Provider adsSettingsProvider;

    private Provider adsHelperProvider;

    private Provider adsRenderingProvider;

    private Provider coroutineDispatcherProvider;

    private Provider providedSessionProvider;

    private Provider castStateProvider;

    private Provider castHandlerProvider;

    private Provider eventListenerRegistryProvider;

    private Provider castTrackProvider;

    private Provider castPlayerProvider;

    /**
     * Root of the player graph, returned by getPlayer.
     */
    private Provider playerProvider;

    /**
     * Assigned after playerProvider because PlayerImplFactory does not take it. It is read only by
     * playlist-scope factories, which can only exist after initialize has finished.
     */
    private Provider clockProvider;

    private Provider deviceInfoProvider;

    private Provider systemServiceProvider;

    private Provider powerManagerProvider;

    /**
     * Not part of the getPlayer chain. It is read by the live synchronization factory in each
     * source scope.
     */
    private Provider qualityControllerProvider;

    /**
     * The first call builds PlayerImpl and, transitively, every player-scoped dependency it was
     * wired with. Later calls return the same instance because playerProvider is a DoubleCheck.
     * The cast is needed because the field is a raw Provider.
     */
    @Override
    public Player getPlayer() {
      return (Player) playerProvider.get();
    }

    /**
     * All wiring is delegated to initialize, and no dependency object is created yet. Once the
     * constructor returns, every provider field is set, which is what child scopes rely on.
     */
    private PlayerComponentImpl(
        com.bitmovin.player.core.factory2.PlayerModule playerModuleParam, Context contextParam,
        PlayerConfig configParam, LicenseKeyHolder licenseKeyParam,
        com.bitmovin.player.core.exo.ExoPlayerConfig exoPlayerConfigParam) {
      initialize(playerModuleParam, contextParam, configParam, licenseKeyParam, exoPlayerConfigParam);
    }

    /**
     * Returns a new builder per call, but every builder points at this same component. Playlists
     * made through any of them therefore share this player's singletons, such as the player store,
     * ExoPlayer object and event emitter.
     */
    @Override
    public PlaylistSourceProvider.PlaylistSourceFactory getPlaylistFactory() {
      return new PlaylistComponentBuilder(playerComponentImpl);
    }

    /**
     * Ordering rule: each factory create call captures the Provider objects passed to it at that
     * moment. A field must therefore be assigned before any line that passes it. Passing a field
     * that is still null stores null, and the failure would only surface on the first get(). For
     * example, 221 reads contextProvider, which 220 sets.
     */
    private void initialize(final com.bitmovin.player.core.factory2.PlayerModule playerModuleParam,
        final Context contextParam, final PlayerConfig configParam,
        final LicenseKeyHolder licenseKeyParam,
        final com.bitmovin.player.core.exo.ExoPlayerConfig exoPlayerConfigParam) {
      // InstanceFactory wraps an existing object and its get() returns that object every time, so
      // the four constructor arguments need no DoubleCheck memoization.
      this.configProvider = InstanceFactory.create(configParam);
      this.contextProvider = InstanceFactory.create(contextParam);
      // DoubleCheck.provider memoizes: the first get() runs the wrapped factory and later calls
      // return the cached result, with locking so that concurrent first calls still yield one
      // instance. The same holds for every DoubleCheck line below.
      this.applicationContextProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.ApplicationContextFactory.create(playerModuleParam, contextProvider));
      // Needs the application context from 221, and must run before 223 because the event emitter
      // is built from this handler.
      this.mainHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.MainHandlerFactory.create(playerModuleParam, applicationContextProvider));
      this.eventEmitterProvider = DoubleCheck.provider(com.bitmovin.player.core.events.EventEmitterFactory.create(mainHandlerProvider));
      this.storeProvider = DoubleCheck.provider(com.bitmovin.player.core.store.StoreFactory.create());
      this.preferenceProvider = DoubleCheck.provider(PreferenceFactory.create(configProvider));
      // Depends on the store (224) and the preferences (225), both assigned just above; the
      // preferences in turn come from the player config.
      this.playerStoreProvider = DoubleCheck.provider(com.bitmovin.player.core.store.PlayerStoreFactory.create(storeProvider, preferenceProvider));
      this.configResolverProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.PlayerConfigResolverFactory.create(contextProvider, configProvider));
      this.deviceCapabilitiesProvider = DoubleCheck.provider(com.bitmovin.player.core.device.DeviceCapabilitiesFactory.create(contextProvider, eventEmitterProvider));
      this.scopeProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.ScopeProviderFactory.create());
      // Wraps the caller's license key holder. It must be set before 232, which passes it to the
      // license checker.
      this.licenseKeyProvider = InstanceFactory.create(licenseKeyParam);
      this.configUpdaterProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.ConfigUpdaterFactory.create(scopeProvider));
      // Takes six providers, all assigned on 223 to 231: scope, event emitter, license key, config
      // resolver, device capabilities and config updater. Moving this line above any of them would
      // capture a null field.
      this.licenseCheckerProvider = DoubleCheck.provider(com.bitmovin.player.core.licensing.LicenseCheckerFactory.create(scopeProvider, eventEmitterProvider, licenseKeyProvider, configResolverProvider, deviceCapabilitiesProvider, configUpdaterProvider));
      // Built from the shared player store, so the buffer tracker sees the same store as every
      // playlist of this player.
      this.bufferTrackerProvider = DoubleCheck.provider(BufferTrackerFactory.create(playerStoreProvider));
      this.networkConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.networking.NetworkConfigFactory.create(configProvider));
      this.httpRequestProvider = DoubleCheck.provider(com.bitmovin.player.core.networking.HttpRequestFactory.create(contextProvider, networkConfigProvider, configProvider));
      this.renderersFactoryProvider = DoubleCheck.provider(com.bitmovin.player.core.exo.ExoRenderersFactory.create());
      this.bandwidthMeterProvider = DoubleCheck.provider(com.bitmovin.player.core.network.BandwidthMeterFactory.create());
      // Wraps the bandwidth meter from 237. The track selector (239) and ExoPlayer (242) receive
      // the same estimator provider, so both use one estimator instance.
      this.bandwidthEstimatorProvider = DoubleCheck.provider(com.bitmovin.player.core.bandwidth.BandwidthEstimatorFactory.create(bandwidthMeterProvider));
      this.trackSelectorProvider = DoubleCheck.provider(com.bitmovin.player.core.exo.ExoTrackSelectorFactory.create(scopeProvider, bandwidthEstimatorProvider, deviceCapabilitiesProvider));
      this.cacheProvider = DoubleCheck.provider(com.bitmovin.player.core.cache.CacheFactory.create());
      // Wraps the ExoPlayer config from create5; 242 is the only line in this scope that reads it.
      this.exoConfigProvider = InstanceFactory.create(exoPlayerConfigParam);
      // Takes ten providers, all assigned earlier: context, player store, scope, emitter, HTTP
      // request, renderers factory, bandwidth estimator, track selector, cache and ExoPlayer
      // config.
      this.exoPlayerProvider = DoubleCheck.provider(com.bitmovin.player.core.exo.ExoPlayerFactory.create(contextProvider, playerStoreProvider, scopeProvider, eventEmitterProvider, httpRequestProvider, renderersFactoryProvider, bandwidthEstimatorProvider, trackSelectorProvider, cacheProvider, exoConfigProvider));
      this.analyticsConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.analytics.AnalyticsConfigFactory.create());
      // Needs the analytics config from 243 and the config resolver from 227. The quality
      // controller on 271 is built from this same collector.
      this.analyticsCollectorProvider = DoubleCheck.provider(com.bitmovin.player.core.analytics.AnalyticsCollectorFactory.create(eventEmitterProvider, configResolverProvider, analyticsConfigProvider));
      // Depends on exoPlayerProvider, so it has to follow 242.
      this.segmentProvider = DoubleCheck.provider(SegmentFactory.create(scopeProvider, playerStoreProvider, eventEmitterProvider, exoPlayerProvider));
      this.drmSessionManagerProvider = DoubleCheck.provider(com.bitmovin.player.core.drm.DrmSessionManagerFactory.create());
      this.displayManagerProvider = DoubleCheck.provider(com.bitmovin.player.core.display.DisplayManagerFactory.create(contextProvider, eventEmitterProvider));
      this.webvttParserProvider = DoubleCheck.provider(WebvttParserFactory.create());
      // The VR renderer holder is built from the WebVTT parser assigned on 248.
      this.vrRendererHolderProvider = DoubleCheck.provider(com.bitmovin.player.core.vr.VrRendererHolderFactory.create(webvttParserProvider));
      // Combines the emitter, display manager (247) and renderer holder (249). Playlist-scope VR
      // handlers later reuse the same vrApiProvider and vrRendererHolderProvider.
      this.vrApiProvider = DoubleCheck.provider(com.bitmovin.player.core.vr.VrApiFactory.create(eventEmitterProvider, displayManagerProvider, vrRendererHolderProvider));
      this.lifecycleObserverProvider = DoubleCheck.provider(com.bitmovin.player.core.lifecycle.LifecycleObserverFactory.create(eventEmitterProvider));
      this.offlineManagerProvider = DoubleCheck.provider(com.bitmovin.player.core.offline.OfflineManagerFactory.create(eventEmitterProvider));
      this.adConfigParserProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdConfigParserFactory.create());
      this.adsManagerProvider = DoubleCheck.provider(AdsManagerFactory.create(eventEmitterProvider));
      // The ads loader needs the ads manager from 254 along with context, config and player store.
      // The ad scope reads this loader through its parent reference.
      this.adsLoaderProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdsLoaderFactory.create(contextProvider, configProvider, playerStoreProvider, adsManagerProvider));
      this.adsSettingsProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdsSettingsFactory.create(configProvider));
      this.adsHelperProvider = DoubleCheck.provider(AdsHelperFactory.create());
      // Ads rendering depends on the ads settings (256) and ads helper (257) built just above.
      this.adsRenderingProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdsRenderingFactory.create(contextProvider, eventEmitterProvider, adsSettingsProvider, adsHelperProvider, configProvider));
      this.coroutineDispatcherProvider = DoubleCheck.provider(com.bitmovin.player.core.util.CoroutineDispatcherFactory.create());
      // The provided session is built from the coroutine dispatcher (259) and the context. The
      // cast state, cast player, and playlist-level cast components all receive this one memoized
      // session.
      this.providedSessionProvider = DoubleCheck.provider(ProvidedSessionFactory.create(coroutineDispatcherProvider, contextProvider));
      this.castStateProvider = DoubleCheck.provider(CastStateFactory.create(scopeProvider, playerStoreProvider, eventEmitterProvider, providedSessionProvider));
      this.castHandlerProvider = DoubleCheck.provider(CastHandlerFactory.create(mainHandlerProvider, eventEmitterProvider));
      this.eventListenerRegistryProvider = DoubleCheck.provider(com.bitmovin.player.core.events.EventListenerRegistryFactory.create(mainHandlerProvider));
      // Needs the event listener registry from 263, which is why 263 comes first.
      this.castTrackProvider = DoubleCheck.provider(CastTrackFactory.create(playerStoreProvider, eventEmitterProvider, eventListenerRegistryProvider));
      this.castPlayerProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastPlayerFactory.create(providedSessionProvider, castTrackProvider));
      // Placed after the lines that build its dependencies, since it receives 21 providers from
      // them: config, main handler, emitter, player store, config resolver, device capabilities,
      // license checker, buffer tracker, ExoPlayer, analytics collector, segment, DRM session
      // manager, VR API, lifecycle observer, offline manager, ad config parser, ads loader, ads
      // rendering, cast state, cast handler and cast player.
      this.playerProvider = DoubleCheck.provider(com.bitmovin.player.core.player.PlayerImplFactory.create(configProvider, mainHandlerProvider, eventEmitterProvider, playerStoreProvider, configResolverProvider, deviceCapabilitiesProvider, licenseCheckerProvider, bufferTrackerProvider, exoPlayerProvider, analyticsCollectorProvider, segmentProvider, drmSessionManagerProvider, vrApiProvider, lifecycleObserverProvider, offlineManagerProvider, adConfigParserProvider, adsLoaderProvider, adsRenderingProvider, castStateProvider, castHandlerProvider, castPlayerProvider));
      // The providers from here to the end of this method are not taken by the player root. The
      // playlist and source scopes read them: clock and device info in playlist factories, system
      // service in the metadata handler, and power manager in the per-source decoder info.
      this.clockProvider = DoubleCheck.provider(com.bitmovin.player.core.util.ClockFactory.create());
      this.deviceInfoProvider = DoubleCheck.provider(com.bitmovin.player.core.util.DeviceInfoFactory.create(contextProvider));
      this.systemServiceProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.SystemServiceFactory.create(playerModuleParam, contextProvider));
      this.powerManagerProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.PowerManagerFactory.create(playerModuleParam, contextProvider));
      // Reuses the analytics collector from 244, so the source scopes that read this controller
      // share that collector with the player.
      this.qualityControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.quality.QualityControllerFactory.create(analyticsCollectorProvider));
    }
  }

  // One instance per create3 call. Its own DoubleCheck providers are memoized per playlist, while
  // those read from playerComponentImpl are shared. For example, two playlists built from one
  // player get two playlist stores and two source registries, but a single player store and a
  // single ExoPlayer object.
  private static final class PlaylistComponent implements PlaylistSourceProvider {
    /**
     * Self-reference passed to source and ad builders; the anonymous ad factory provider also
     * reads it.
     */
    private final PlaylistComponent playlistComponent = this;

    /**
     * The parent scope. Nearly every line of initialize reads one of its provider fields.
     */
    private final PlayerComponentImpl playerComponentImpl;

    private Provider playlistConfigProvider;

    private Provider playlistTrackProvider;

    private Provider playlistStoreProvider;

    private Provider sourceRegistryProvider;

    private Provider sourceRegistryStateProvider;

    private Provider networkStateProvider;

    private Provider manifestProvider;

    private Provider timeshiftWindowProvider;

    private Provider bufferLevelProvider;

    private Provider timeshiftRangeProvider;

    private Provider timeshiftClockProvider;

    private Provider timeshiftControllerProvider;

    private Provider timeshiftProgressProvider;

    private Provider timeshiftProvider;

    private Provider playlistRequestProvider;

    private Provider timeshiftSourceProvider;

    private Provider bitrateProvider;

    private Provider playlistEventProvider;

    private Provider videoControllerProvider;

    private Provider bitrateControllerProvider;

    private Provider audioControllerProvider;

    private Provider adQueueProvider;

    private Provider adBreakConfigProvider;

    private Provider adConfigProvider;

    private Provider adBreakSchedulerProvider;

    private Provider adViewControllerProvider;

    private Provider adComponentFactoryProvider;

    private Provider adSchedulerProvider;

    private Provider adPodProvider;

    private Provider bitrateEstimatorProvider;

    private Provider sourcePreloaderProvider;

    private Provider offlineSourceProvider;

    private Provider vrSourceHandlerProvider;

    private Provider chunkSourceProvider;

    private Provider metadataHandlerProvider;

    private Provider lifecycleHandlerProvider;

    private Provider sourceErrorHandlerProvider;

    private Provider castMediaProvider;

    private Provider castSessionProvider;

    private Provider castSourceProvider;

    private Provider trackSelectionManagerProvider;

    private Provider castQueueProvider;

    private Provider castControllerProvider;

    private Provider castPlaybackProvider;

    private Provider sourceSessionProvider;

    private Provider timeshiftCastProvider;

    private Provider sourceRequestProvider;

    private Provider timeshiftHandlerProvider;

    private Provider timeshiftSeekProvider;

    private Provider sourceOptionsProvider;

    private Provider timeshiftStateProvider;

    private Provider lifecycleControllerProvider;

    private Provider bufferConfigProvider;

    private Provider bufferEventProvider;

    private Provider playbackTimeProvider;

    private Provider mediaSourceTrackerProvider;

    private Provider trackManagerProvider;

    private Provider videoEventProvider;

    private Provider streamProvider;

    private Provider playbackTrackProvider;

    private Provider bitrateSelectionProvider;

    private Provider audioQualityProvider;

    private Provider castSubtitleProvider;

    private Provider castAudioProvider;

    private Provider vrMotionProvider;

    private Provider sourceTimelineProvider;

    private Provider castSourceLoaderProvider;

    private Provider videoQualityControllerProvider;

    private Provider subtitleControllerProvider;

    private Provider playbackSessionProvider;

    private Provider adTrackingProvider;

    private Provider adTimelineProvider;

    private Provider adLoaderProvider;

    private Provider adLoaderHolderProvider;

    private Provider adPlayerProvider;

    private Provider itemProvider;

    private Provider throttleProvider;

    private Provider timerProvider;

    private Provider decoderCounterProvider;

    private Provider statsCollectorProvider;

    private Provider drmConfigProvider;

    /**
     * The parent must be stored before initialize runs, because initialize dereferences
     * playerComponentImpl on almost every line.
     */
    private PlaylistComponent(PlayerComponentImpl playerComponentImpl, ItemProvider item,
        PlaylistConfig playlistConfig) {
      this.playerComponentImpl = playerComponentImpl;

      initialize(item, playlistConfig);
    }

    /**
     * Follows the same ordering rule as the player scope for its own fields. Every parent field is
     * already set, because the parent's constructor completed before getPlaylistFactory could be
     * reached. That is why 457 can read clockProvider even though the parent assigns it late.
     */
    private void initialize(final ItemProvider item, final PlaylistConfig playlistConfig) {
      // Wraps the PlaylistConfig passed to create3. The playlist track, source registry and
      // playback session factories read it.
      this.playlistConfigProvider = InstanceFactory.create(playlistConfig);
      this.playlistTrackProvider = DoubleCheck.provider(PlaylistTrackFactory.create(playerComponentImpl.configProvider, playlistConfigProvider));
      // The playlist store is layered on the shared player store and the playlist track from 451.
      // The source store in each source scope builds on this playlist store.
      this.playlistStoreProvider = DoubleCheck.provider(com.bitmovin.player.core.store.PlaylistStoreFactory.create(playerComponentImpl.playerStoreProvider, playlistTrackProvider));
      // The source registry that getStateStore returns. It must come before 454, because the
      // registry state is built from it.
      this.sourceRegistryProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourceRegistryFactory.create(playerComponentImpl.eventEmitterProvider, playlistStoreProvider, playlistConfigProvider, playerComponentImpl.configProvider));
      // Read by a large share of the factories below in this scope and in the source scopes, so it
      // sits near the top of the method.
      this.sourceRegistryStateProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourceRegistryStateFactory.create(playlistStoreProvider, sourceRegistryProvider));
      this.networkStateProvider = DoubleCheck.provider(com.bitmovin.player.core.networking.NetworkStateFactory.create(playerComponentImpl.playerStoreProvider, sourceRegistryStateProvider));
      this.manifestProvider = DoubleCheck.provider(ManifestFactory.create(playerComponentImpl.eventEmitterProvider, playerComponentImpl.contextProvider, playerComponentImpl.configProvider, sourceRegistryStateProvider, playerComponentImpl.httpRequestProvider, networkStateProvider, playerComponentImpl.exoPlayerProvider));
      this.timeshiftWindowProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftWindowFactory.create(playlistStoreProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.clockProvider, playerComponentImpl.scopeProvider, playerComponentImpl.configProvider, sourceRegistryStateProvider));
      this.bufferLevelProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferLevelFactory.create(sourceRegistryStateProvider));
      // The timeshift range is built from the buffer level on 458, which itself comes from the
      // registry state.
      this.timeshiftRangeProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftRangeFactory.create(bufferLevelProvider));
      this.timeshiftClockProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftClockFactory.create(playerComponentImpl.exoPlayerProvider));
      // Combines the timeshift window (457), range (459) and clock (460) with shared player
      // providers. The playlist request, playlist event, offline source, ad and chunk-source
      // factories all take this controller, so it must precede them.
      this.timeshiftControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftControllerFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.exoPlayerProvider, timeshiftWindowProvider, timeshiftRangeProvider, timeshiftClockProvider, sourceRegistryStateProvider));
      this.timeshiftProgressProvider = DoubleCheck.provider(TimeshiftProgressFactory.create(playlistStoreProvider, sourceRegistryStateProvider, playerComponentImpl.exoPlayerProvider));
      this.timeshiftProvider = DoubleCheck.provider(TimeshiftFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.configProvider, playerComponentImpl.eventEmitterProvider));
      // Needs the timeshift controller from 461. In turn, 466 and 514 depend on this request
      // provider.
      this.playlistRequestProvider = DoubleCheck.provider(PlaylistRequestFactory.create(playlistStoreProvider, sourceRegistryStateProvider, timeshiftControllerProvider));
      this.timeshiftSourceProvider = DoubleCheck.provider(TimeshiftSourceFactory.create(playlistStoreProvider));
      this.bitrateProvider = DoubleCheck.provider(BitrateFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.exoPlayerProvider, sourceRegistryStateProvider, playlistRequestProvider, timeshiftSourceProvider));
      // Combines bitrate (466) and the timeshift controller. Chunk source, source options,
      // lifecycle controller, cast source loader and the ad tracking and timeline factories all
      // reuse it.
      this.playlistEventProvider = DoubleCheck.provider(PlaylistEventFactory.create(bitrateProvider, timeshiftControllerProvider));
      this.videoControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoControllerFactory.create(playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.exoPlayerProvider));
      this.bitrateControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.bitrate.BitrateControllerFactory.create(playerComponentImpl.eventEmitterProvider, playerComponentImpl.deviceInfoProvider, sourceRegistryStateProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.httpRequestProvider, playerComponentImpl.networkConfigProvider, playerComponentImpl.mainHandlerProvider));
      this.audioControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.audio.AudioControllerFactory.create(playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.httpRequestProvider, playerComponentImpl.networkConfigProvider, playerComponentImpl.mainHandlerProvider));
      this.adQueueProvider = DoubleCheck.provider(com.bitmovin.player.core.adqueue.AdQueueFactory.create());
      this.adBreakConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdBreakConfigFactory.create(playerComponentImpl.configProvider));
      // The ad config is built from the break config (472), and the break scheduler (474) is built
      // from it. The view controller (475) then joins that scheduler with the ad queue (471).
      this.adConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.adconfig.AdConfigFactory.create(adBreakConfigProvider));
      this.adBreakSchedulerProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdBreakSchedulerFactory.create(adConfigProvider));
      this.adViewControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.adview.AdViewControllerFactory.create(playerComponentImpl.scopeProvider, adBreakSchedulerProvider, adQueueProvider));
      // Hands out a new ad component factory bound to this playlist scope on every request.
      this.adComponentFactoryProvider = new Provider() {
        @Override
        public AdComponent.Factory get() {
          // PlaylistComponent.this.playlistComponent is the same object as PlaylistComponent.this.
          // Each get() returns a new builder, and each create() on one yields a new
          // AdComponentImpl with its own ad-scoped instances. These still share this playlist's
          // throttle, ad queue, playlist store and timeshift controller.
          return new AdComponentBuilder(PlaylistComponent.this.playerComponentImpl, PlaylistComponent.this.playlistComponent);
        }
      };
      // Receives the unmemoized ad component factory provider itself, not an instance. It also
      // takes the player's ad config parser and ads rendering, plus this playlist's queue and view
      // controller.
      this.adSchedulerProvider = DoubleCheck.provider(com.bitmovin.player.core.ads.AdSchedulerFactory.create(playerComponentImpl.eventEmitterProvider, playerComponentImpl.configProvider, playerComponentImpl.adConfigParserProvider, adQueueProvider, adViewControllerProvider, adComponentFactoryProvider, playerComponentImpl.adsRenderingProvider));
      // The ad pod is built from the ad scheduler on 483, so it must follow it.
      this.adPodProvider = DoubleCheck.provider(AdPodFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, adSchedulerProvider));
      // The bitrate estimator uses the player's track selector and clock, both memoized in the
      // parent.
      this.bitrateEstimatorProvider = DoubleCheck.provider(com.bitmovin.player.core.bitrate.BitrateEstimatorFactory.create(playerComponentImpl.trackSelectorProvider, playerComponentImpl.clockProvider));
      this.sourcePreloaderProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourcePreloaderFactory.create(playerComponentImpl.deviceCapabilitiesProvider, playerComponentImpl.exoPlayerProvider, sourceRegistryStateProvider));
      this.offlineSourceProvider = DoubleCheck.provider(com.bitmovin.player.core.offline.OfflineSourceFactory.create(timeshiftControllerProvider));
      this.vrSourceHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.vr.VrSourceHandlerFactory.create(playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider, playerComponentImpl.displayManagerProvider, playerComponentImpl.vrApiProvider, playerComponentImpl.vrRendererHolderProvider));
      // Takes 19 providers gathered from the lines above: timeshift pieces, the playlist event,
      // video, bitrate and audio controllers, ad scheduler and pod, bitrate estimator, preloader,
      // offline source, VR handler and API, HTTP request and ExoPlayer. It comes after every one
      // of them.
      this.chunkSourceProvider = DoubleCheck.provider(ChunkSourceFactory.create(playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.configResolverProvider, timeshiftControllerProvider, timeshiftProgressProvider, timeshiftProvider, playlistEventProvider, videoControllerProvider, bitrateControllerProvider, audioControllerProvider, adSchedulerProvider, adPodProvider, bitrateEstimatorProvider, sourcePreloaderProvider, offlineSourceProvider, vrSourceHandlerProvider, playerComponentImpl.vrApiProvider, playerComponentImpl.httpRequestProvider, playerComponentImpl.exoPlayerProvider));
      // Reads the player's license key, system service, config updater and clock alongside this
      // playlist's store.
      this.metadataHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.metadata.MetadataHandlerFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.licenseKeyProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.systemServiceProvider, playerComponentImpl.configUpdaterProvider, playerComponentImpl.clockProvider));
      this.lifecycleHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.lifecycle.LifecycleHandlerFactory.create(playlistStoreProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider));
      this.sourceErrorHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourceErrorHandlerFactory.create(playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.exoPlayerProvider));
      this.castMediaProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastMediaFactory.create(playerComponentImpl.coroutineDispatcherProvider, playerComponentImpl.scopeProvider, playerComponentImpl.eventEmitterProvider));
      this.castSessionProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastSessionFactory.create(playerComponentImpl.providedSessionProvider, sourceRegistryStateProvider, playerComponentImpl.playerStoreProvider, playerComponentImpl.scopeProvider));
      // The cast source depends on cast media (493) and the cast session (494), plus the shared
      // provided session.
      this.castSourceProvider = DoubleCheck.provider(CastSourceFactory.create(playerComponentImpl.configProvider, playerComponentImpl.coroutineDispatcherProvider, sourceRegistryStateProvider, playerComponentImpl.providedSessionProvider, castMediaProvider, castSessionProvider));
      // The track selection manager is built from the lifecycle handler (491). Each source bundle
      // in this playlist receives this same manager.
      this.trackSelectionManagerProvider = DoubleCheck.provider(TrackSelectionManagerFactory.create(playerComponentImpl.eventEmitterProvider, lifecycleHandlerProvider));
      // The cast queue comes from the cast session and the track selection manager. The cast
      // controller (498) is then built from this queue.
      this.castQueueProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastQueueFactory.create(castSessionProvider, trackSelectionManagerProvider));
      this.castControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastControllerFactory.create(playerComponentImpl.providedSessionProvider, castQueueProvider, playerComponentImpl.eventListenerRegistryProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.mainHandlerProvider));
      // Cast playback depends on the cast controller (498) and cast session (494). Many later
      // factories take it: timeshift cast, the timeshift handler, bitrate selection, audio
      // quality, the cast subtitle and audio factories, video quality and subtitle controllers,
      // and the source timeline.
      this.castPlaybackProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastPlaybackFactory.create(playerComponentImpl.providedSessionProvider, playerComponentImpl.mainHandlerProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider, castControllerProvider, castSessionProvider));
      // The source session joins the cast source and cast playback with the main handler, emitter
      // and config resolver. The source request on 502 is built from it.
      this.sourceSessionProvider = DoubleCheck.provider(SourceSessionFactory.create(playlistStoreProvider, sourceRegistryStateProvider, castSourceProvider, playerComponentImpl.providedSessionProvider, castPlaybackProvider, playerComponentImpl.mainHandlerProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.configResolverProvider));
      this.timeshiftCastProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftCastFactory.create(castPlaybackProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.configResolverProvider));
      // Needs both the source session (500) and timeshift cast (501).
      this.sourceRequestProvider = DoubleCheck.provider(SourceRequestFactory.create(sourceSessionProvider, timeshiftCastProvider));
      // HandlerFactory is built from cast playback. The timeshift seek (504) and the source
      // timeline receive the result.
      this.timeshiftHandlerProvider = DoubleCheck.provider(HandlerFactory.create(castPlaybackProvider));
      // Timeshift seek uses the timeshift progress from 462 and the handler from 503. Source
      // options, timeshift state and the playback session all take it.
      this.timeshiftSeekProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftSeekFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, timeshiftProgressProvider, timeshiftHandlerProvider));
      this.sourceOptionsProvider = DoubleCheck.provider(SourceOptionsFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playlistEventProvider, sourceRequestProvider, timeshiftSeekProvider));
      this.timeshiftStateProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftStateFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider, playerComponentImpl.exoPlayerProvider, timeshiftSeekProvider));
      // The lifecycle controller needs the manifest (456), cast source (495), playlist event (467)
      // and source request (502), all assigned above it.
      this.lifecycleControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.lifecycle.LifecycleControllerFactory.create(playlistStoreProvider, sourceRegistryProvider, sourceRegistryStateProvider, playerComponentImpl.eventEmitterProvider, manifestProvider, castSourceProvider, playlistEventProvider, sourceRequestProvider));
      this.bufferConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferConfigFactory.create(sourceRegistryStateProvider, playerComponentImpl.bufferTrackerProvider));
      this.bufferEventProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferEventFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.renderersFactoryProvider));
      this.playbackTimeProvider = DoubleCheck.provider(com.bitmovin.player.core.playback.PlaybackTimeFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.trackSelectorProvider));
      this.mediaSourceTrackerProvider = DoubleCheck.provider(com.bitmovin.player.core.mediasource.MediaSourceTrackerFactory.create(playlistStoreProvider, sourceRegistryStateProvider, playerComponentImpl.exoPlayerProvider));
      this.trackManagerProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackManagerFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, sourceRegistryStateProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.exoPlayerProvider));
      this.videoEventProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoEventFactory.create(playlistStoreProvider, playerComponentImpl.scopeProvider, videoControllerProvider));
      // The stream is built from the playlist request and player config. The playback track on 515
      // then combines it with the timeshift window and controller.
      this.streamProvider = DoubleCheck.provider(StreamFactory.create(playlistRequestProvider, playerComponentImpl.configProvider));
      this.playbackTrackProvider = DoubleCheck.provider(PlaybackTrackFactory.create(playlistStoreProvider, sourceRegistryStateProvider, playerComponentImpl.scopeProvider, playlistRequestProvider, timeshiftWindowProvider, timeshiftControllerProvider, streamProvider));
      this.bitrateSelectionProvider = DoubleCheck.provider(com.bitmovin.player.core.bitrate.BitrateSelectionFactory.create(castPlaybackProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider));
      this.audioQualityProvider = DoubleCheck.provider(com.bitmovin.player.core.audio.AudioQualityFactory.create(castPlaybackProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider));
      this.castSubtitleProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastSubtitleFactory.create(playlistStoreProvider, castPlaybackProvider));
      this.castAudioProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastAudioFactory.create(playlistStoreProvider, castPlaybackProvider));
      this.vrMotionProvider = DoubleCheck.provider(com.bitmovin.player.core.vr.VrMotionFactory.create());
      // Takes 17 providers, most of them cast-related, including the cast session and controller,
      // timeshift cast and handler, and the source request. Every one of them is assigned on an
      // earlier line.
      this.sourceTimelineProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourceTimelineFactory.create(playlistStoreProvider, playerComponentImpl.providedSessionProvider, castPlaybackProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.configResolverProvider, timeshiftCastProvider, timeshiftHandlerProvider, sourceRequestProvider, bitrateSelectionProvider, audioQualityProvider, castSubtitleProvider, castAudioProvider, offlineSourceProvider, vrMotionProvider, trackSelectionManagerProvider, castSessionProvider, castControllerProvider));
      // The cast source loader needs the lifecycle controller, chunk source, cast source and
      // source timeline. That is why it follows 521.
      this.castSourceLoaderProvider = DoubleCheck.provider(com.bitmovin.player.core.cast.CastSourceLoaderFactory.create(playlistStoreProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryStateProvider, lifecycleControllerProvider, playlistEventProvider, chunkSourceProvider, castSourceProvider, sourceTimelineProvider, playerComponentImpl.eventListenerRegistryProvider));
      this.videoQualityControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoQualityControllerFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, castPlaybackProvider));
      this.subtitleControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SubtitleControllerFactory.create(playerComponentImpl.scopeProvider, playlistStoreProvider, castPlaybackProvider));
      // Root of getPlaybackInfo, taking 27 providers from this method and the shared cast handler.
      // The first get() builds all of them that are not yet cached; later calls return the same
      // session.
      this.playbackSessionProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.PlaybackSessionFactory.create(playlistConfigProvider, playlistStoreProvider, playerComponentImpl.eventEmitterProvider, sourceRegistryProvider, sourceRegistryStateProvider, manifestProvider, chunkSourceProvider, metadataHandlerProvider, lifecycleHandlerProvider, sourceErrorHandlerProvider, sourceOptionsProvider, timeshiftStateProvider, lifecycleControllerProvider, bufferConfigProvider, bufferEventProvider, playbackTimeProvider, mediaSourceTrackerProvider, trackManagerProvider, videoEventProvider, timeshiftSeekProvider, playbackTrackProvider, playerComponentImpl.castHandlerProvider, castSourceProvider, sourceTimelineProvider, castSourceLoaderProvider, videoQualityControllerProvider, subtitleControllerProvider));
      this.adTrackingProvider = DoubleCheck.provider(com.bitmovin.player.core.adtracking.AdTrackingFactory.create(playerComponentImpl.eventEmitterProvider, timeshiftControllerProvider, playlistStoreProvider, playerComponentImpl.scopeProvider, playlistEventProvider, playerComponentImpl.mainHandlerProvider, playerComponentImpl.configProvider));
      this.adTimelineProvider = DoubleCheck.provider(com.bitmovin.player.core.adplayback.AdTimelineFactory.create(playlistStoreProvider, playerComponentImpl.eventEmitterProvider, timeshiftControllerProvider, playlistEventProvider));
      this.adLoaderProvider = DoubleCheck.provider(com.bitmovin.player.core.adplayback.AdLoaderFactory.create(adQueueProvider, playerComponentImpl.eventEmitterProvider));
      // The holder wraps the ad loader from 528. The ad player (530) takes the holder, not the
      // loader directly.
      this.adLoaderHolderProvider = DoubleCheck.provider(com.bitmovin.player.core.adplayback.AdLoaderHolderFactory.create(adLoaderProvider));
      this.adPlayerProvider = DoubleCheck.provider(com.bitmovin.player.core.adplayback.AdPlayerFactory.create(playerComponentImpl.scopeProvider, timeshiftControllerProvider, playerComponentImpl.eventEmitterProvider, adTimelineProvider, playlistStoreProvider, adBreakSchedulerProvider, adQueueProvider, playerComponentImpl.configProvider, adLoaderHolderProvider));
      // Not wrapped in DoubleCheck, so this scope adds no caching on top of what
      // ItemProviderModuleFactory returns for the ItemProvider passed to the constructor.
      this.itemProvider = com.bitmovin.player.core.factory2.ItemProviderModuleFactory.create(item);
      // The throttle combines ad tracking (526), the ad player (530) and the item provider (531).
      // Every ad scope built from this playlist reads this one memoized throttle.
      this.throttleProvider = DoubleCheck.provider(ThrottleFactory.create(playerComponentImpl.eventEmitterProvider, adTrackingProvider, adPlayerProvider, itemProvider));
      // From here to the end of this method, the providers are read by the source scopes: the
      // timer by codec support, decoder controller and seek thumbnail, the stats collector by the
      // decoder controller, and the DRM config by the per-source media-source DRM factory.
      this.timerProvider = DoubleCheck.provider(com.bitmovin.player.core.util.TimerFactory.create());
      this.decoderCounterProvider = DoubleCheck.provider(com.bitmovin.player.core.decoding.DecoderCounterFactory.create());
      // The stats collector is built from the decoder counter on 534, so that line must come
      // first.
      this.statsCollectorProvider = DoubleCheck.provider(com.bitmovin.player.core.stats.StatsCollectorFactory.create(decoderCounterProvider));
      this.drmConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.drm.DrmConfigFactory.create(playerComponentImpl.drmSessionManagerProvider, playerComponentImpl.contextProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.eventEmitterProvider));
    }

    /**
     * Returns the memoized source registry: the same object on every call for this playlist, and a
     * different one for each playlist.
     */
    @Override
    public com.bitmovin.player.core.source2.SourceRegistryApi getStateStore() {
      return (com.bitmovin.player.core.source2.SourceRegistryApi) sourceRegistryProvider.get();
    }

    /**
     * The first call builds the playback session graph; later calls return the cached session.
     */
    @Override
    public com.bitmovin.player.core.source2.PlaybackSession getPlaybackInfo() {
      return (com.bitmovin.player.core.source2.PlaybackSession) playbackSessionProvider.get();
    }

    /**
     * Returns a new builder per call. Every source made through it shares this playlist's
     * providers and the parent player's providers.
     */
    @Override
    public PlaylistSourceState.PlaylistSourceStateFactory getSourceFactory() {
      return new SourceComponentBuilder(playerComponentImpl, playlistComponent);
    }
  }

  // One instance per create4 call. Its own providers are memoized per source, while those read
  // from playlistComponent and playerComponentImpl are shared with sibling sources and with the
  // player.
  private static final class SourceComponent implements PlaylistSourceState {
    private final SourceComponent sourceComponent = this;

    private final PlayerComponentImpl playerComponentImpl;

    /**
     * The parent playlist scope. The source store, registry state, timer, stats collector, DRM
     * config and track selection manager are read from it.
     */
    private final PlaylistComponent playlistComponent;

    private Provider sourceIdProvider;

    private Provider sourceIdStateProvider;

    private Provider sourceStoreProvider;

    private Provider sourceEventEmitterProvider;

    private Provider timedMetadataProvider;

    private Provider timeshiftSourceWindowProvider;

    private Provider sourceStateHolderProvider;

    private Provider trackFilterProvider;

    private Provider deviceSourceCapabilitiesProvider;

    private Provider bitrateTrackProvider;

    private Provider trackComparatorProvider;

    private Provider videoTrackProvider;

    private Provider audioTrackProvider;

    private Provider subtitleFormatProvider;

    private Provider subtitleTrackProvider;

    private Provider trackSelectionProvider;

    private Provider mediaSourceConfigProvider;

    private Provider bufferHealthProvider;

    private Provider bufferControllerProvider;

    private Provider trackListenerProvider;

    private Provider mediaSourceProvider;

    private Provider decoderSelectorProvider;

    private Provider decoderInfoProvider;

    private Provider vrRendererProvider;

    private Provider capabilityCheckerProvider;

    private Provider capabilityProvider;

    private Provider codecSupportProvider;

    private Provider streamSourceProvider;

    private Provider qualitySelectorProvider;

    private Provider decoderControllerProvider;

    private Provider playerEventProvider;

    private Provider subtitleParserProvider;

    private Provider loggerProvider;

    private Provider subtitleDecoderProvider;

    private Provider liveEdgeProvider;

    private Provider liveConfigProvider;

    private Provider liveSynchronizationProvider;

    private Provider livePlaybackSpeedProvider;

    private Provider trackStateProvider;

    private Provider loadControlProvider;

    private Provider sourceConfigDefaultsProvider;

    private Provider liveControllerProvider;

    private Provider bitrateEventProvider;

    private Provider playbackRateProvider;

    private Provider playbackPositionProvider;

    private Provider seekThumbnailProvider;

    private Provider seekPolicyProvider;

    private Provider seekControllerProvider;

    private Provider seekHandlerProvider;

    private Provider timeshiftEventProvider;

    private Provider drmEventProvider;

    private Provider mediaSourceDrmProvider;

    private Provider bufferStateProvider;

    private Provider bufferMonitorProvider;

    private Provider trackEventProvider;

    private Provider trackSwitchProvider;

    private Provider bitrateRangeProvider;

    private Provider videoSizeProvider;

    private Provider videoQualityProvider;

    private Provider videoStateProvider;

    private Provider subtitleEventProvider;

    private Provider subtitleSelectionProvider;

    private Provider subtitleRendererProvider;

    private Provider audioEventProvider;

    private Provider trackSyncProvider;

    private Provider sourceBundleProvider;

    /**
     * Follows the same ordering rule. The source ID goes first because most per-source factories
     * take it, and the source store must exist before the many factories that read it.
     */
    private void initialize(final String sourceIdParam, final SourceEventEmitter sourceEmitterParam,
        final SourceLiveConfig sourceConfigParam) {
      this.sourceIdProvider = InstanceFactory.create(sourceIdParam);
      this.sourceIdStateProvider = DoubleCheck.provider(com.bitmovin.player.core.store.SourceIdStateFactory.create(sourceIdProvider));
      // The source store is layered on the parent playlist store and the source ID state from 697.
      // Sources in one playlist therefore share the playlist store but each has its own source
      // store.
      this.sourceStoreProvider = DoubleCheck.provider(com.bitmovin.player.core.store.SourceStoreFactory.create(playlistComponent.playlistStoreProvider, sourceIdStateProvider));
      // Wraps the SourceEventEmitter passed to create4, so each source has its own emitter.
      this.sourceEventEmitterProvider = InstanceFactory.create(sourceEmitterParam);
      // Pairs the per-source emitter (699) with the shared player emitter. Most of the factories
      // below take this timed-metadata provider, so it is built early.
      this.timedMetadataProvider = DoubleCheck.provider(TimedMetadataFactory.create(sourceEventEmitterProvider, playerComponentImpl.eventEmitterProvider));
      this.timeshiftSourceWindowProvider = DoubleCheck.provider(com.bitmovin.player.core.timeshift.TimeshiftSourceWindowFactory.create(playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider));
      this.sourceStateHolderProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourceStateHolderFactory.create(sourceIdProvider, timedMetadataProvider, sourceStoreProvider, playlistComponent.sourceRegistryStateProvider));
      this.trackFilterProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackFilterFactory.create(playerComponentImpl.configResolverProvider));
      // Per-source device capabilities, built from the player context and the timed metadata on
      // 700.
      this.deviceSourceCapabilitiesProvider = DoubleCheck.provider(com.bitmovin.player.core.device.DeviceSourceCapabilitiesFactory.create(playerComponentImpl.contextProvider, timedMetadataProvider));
      // The bitrate track needs the track filter (703) and device source capabilities (704), both
      // assigned just above.
      this.bitrateTrackProvider = DoubleCheck.provider(com.bitmovin.player.core.bitrate.BitrateTrackFactory.create(sourceIdProvider, playlistComponent.sourceRegistryStateProvider, trackFilterProvider, deviceSourceCapabilitiesProvider));
      this.trackComparatorProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackComparatorFactory.create());
      this.videoTrackProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoTrackFactory.create(playerComponentImpl.configProvider, sourceIdProvider, playlistComponent.sourceRegistryStateProvider, trackComparatorProvider));
      this.audioTrackProvider = DoubleCheck.provider(com.bitmovin.player.core.audio.AudioTrackFactory.create(sourceIdProvider, playlistComponent.sourceRegistryStateProvider, trackFilterProvider, deviceSourceCapabilitiesProvider));
      this.subtitleFormatProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SubtitleFormatFactory.create());
      // The subtitle track is built from the audio track (708) and subtitle format (709), which is
      // why those two come first.
      this.subtitleTrackProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SubtitleTrackFactory.create(sourceIdProvider, playlistComponent.sourceRegistryStateProvider, audioTrackProvider, deviceSourceCapabilitiesProvider, subtitleFormatProvider));
      // Track selection combines the bitrate, video and subtitle tracks from 705 to 710. The media
      // source (716) and track switch (751) take it.
      this.trackSelectionProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackSelectionFactory.create(sourceIdProvider, sourceStoreProvider, bitrateTrackProvider, videoTrackProvider, subtitleTrackProvider, timedMetadataProvider));
      this.mediaSourceConfigProvider = DoubleCheck.provider(com.bitmovin.player.core.mediasource.MediaSourceConfigFactory.create(playerComponentImpl.configResolverProvider));
      this.bufferHealthProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferHealthFactory.create(sourceIdProvider, sourceStoreProvider, mediaSourceConfigProvider));
      // The buffer controller uses the buffer health from 713, which in turn reads the media
      // source config from 712.
      this.bufferControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferControllerFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.scopeProvider, bufferHealthProvider, playerComponentImpl.exoPlayerProvider, timedMetadataProvider, playerComponentImpl.coroutineDispatcherProvider));
      this.trackListenerProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackListenerFactory.create(sourceIdProvider, sourceStoreProvider, subtitleFormatProvider));
      // The media source needs the state holder, track selection, buffer controller and track
      // listener, all assigned above. The live controller (737) and source bundle (761) take it.
      this.mediaSourceProvider = DoubleCheck.provider(com.bitmovin.player.core.mediasource.MediaSourceFactory.create(sourceIdProvider, playerComponentImpl.scopeProvider, sourceStoreProvider, playerComponentImpl.exoPlayerProvider, sourceStateHolderProvider, trackSelectionProvider, bufferControllerProvider, trackListenerProvider, playerComponentImpl.httpRequestProvider, timedMetadataProvider));
      this.decoderSelectorProvider = DoubleCheck.provider(com.bitmovin.player.core.decoding.DecoderSelectorFactory.create());
      // Decoder info uses the player's power manager and scope.
      this.decoderInfoProvider = DoubleCheck.provider(com.bitmovin.player.core.decoding.DecoderInfoFactory.create(playerComponentImpl.powerManagerProvider, playerComponentImpl.scopeProvider));
      this.vrRendererProvider = DoubleCheck.provider(VrRendererFactory.create());
      this.capabilityCheckerProvider = DoubleCheck.provider(com.bitmovin.player.core.capabilities.CapabilityCheckerFactory.create(vrRendererProvider));
      // The capability provider combines decoder info (718), the capability checker (720) and
      // device source capabilities.
      this.capabilityProvider = DoubleCheck.provider(com.bitmovin.player.core.capabilities.CapabilityProviderFactory.create(decoderInfoProvider, capabilityCheckerProvider, deviceSourceCapabilitiesProvider));
      // Codec support reads the timer memoized in the parent playlist, so all sources of a
      // playlist share one timer.
      this.codecSupportProvider = DoubleCheck.provider(com.bitmovin.player.core.codec.CodecSupportFactory.create(playerComponentImpl.scopeProvider, decoderInfoProvider, deviceSourceCapabilitiesProvider, playlistComponent.timerProvider));
      this.streamSourceProvider = DoubleCheck.provider(StreamSourceFactory.create());
      this.qualitySelectorProvider = DoubleCheck.provider(com.bitmovin.player.core.quality.QualitySelectorFactory.create(streamSourceProvider));
      // Takes 15 providers, including the decoder selector, capability provider, codec support,
      // and quality selector from this scope, plus the playlist's stats collector and timer.
      this.decoderControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.decoding.DecoderControllerFactory.create(sourceIdProvider, playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider, playlistComponent.sourceRegistryStateProvider, playerComponentImpl.configProvider, playerComponentImpl.exoPlayerProvider, playerComponentImpl.deviceInfoProvider, deviceSourceCapabilitiesProvider, decoderSelectorProvider, capabilityProvider, codecSupportProvider, playlistComponent.statsCollectorProvider, playlistComponent.timerProvider, qualitySelectorProvider));
      this.playerEventProvider = DoubleCheck.provider(PlayerEventFactory.create());
      this.subtitleParserProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.SubtitleParserFactory.create());
      this.loggerProvider = DoubleCheck.provider(LoggerFactory.create());
      // The subtitle decoder is built from the player event, subtitle parser and logger on 726 to
      // 728.
      this.subtitleDecoderProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.SubtitleDecoderFactory.create(playerEventProvider, subtitleParserProvider, loggerProvider));
      this.liveEdgeProvider = DoubleCheck.provider(com.bitmovin.player.core.live.LiveEdgeFactory.create(playerComponentImpl.contextProvider, playerComponentImpl.configResolverProvider, playerComponentImpl.cacheProvider));
      // Wraps the SourceLiveConfig passed to create4. It must be set before 732, which reads it;
      // the source bundle later receives it as well.
      this.liveConfigProvider = InstanceFactory.create(sourceConfigParam);
      // Live synchronization combines the player's quality controller with this source's media
      // source config, stream source and timed metadata.
      this.liveSynchronizationProvider = DoubleCheck.provider(com.bitmovin.player.core.live.LiveSynchronizationFactory.create(playerComponentImpl.configResolverProvider, liveConfigProvider, playerComponentImpl.qualityControllerProvider, mediaSourceConfigProvider, streamSourceProvider, timedMetadataProvider));
      this.livePlaybackSpeedProvider = DoubleCheck.provider(com.bitmovin.player.core.live.LivePlaybackSpeedFactory.create(deviceSourceCapabilitiesProvider, playerComponentImpl.exoPlayerProvider));
      this.trackStateProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackStateFactory.create(sourceIdProvider, sourceStoreProvider, timedMetadataProvider));
      this.loadControlProvider = DoubleCheck.provider(com.bitmovin.player.core.exo.ExoLoadControlFactory.create(playerComponentImpl.configProvider));
      this.sourceConfigDefaultsProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.SourceConfigDefaultsFactory.create(playerComponentImpl.configProvider));
      // Takes 12 providers, among them the media source, live edge, live synchronization, playback
      // speed, track state, load control and source config defaults. All are assigned on 716 to
      // 736.
      this.liveControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.live.LiveControllerFactory.create(sourceIdProvider, playerComponentImpl.configProvider, playerComponentImpl.mainHandlerProvider, playlistComponent.sourceRegistryStateProvider, mediaSourceProvider, liveEdgeProvider, liveSynchronizationProvider, livePlaybackSpeedProvider, trackStateProvider, loadControlProvider, sourceConfigDefaultsProvider, sourceStoreProvider));
      this.bitrateEventProvider = DoubleCheck.provider(com.bitmovin.player.core.bitrate.BitrateEventFactory.create(playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider));
      this.playbackRateProvider = DoubleCheck.provider(com.bitmovin.player.core.playback.PlaybackRateFactory.create(playerComponentImpl.scopeProvider, sourceIdProvider, sourceStoreProvider, timedMetadataProvider, playerComponentImpl.exoPlayerProvider, loggerProvider));
      this.playbackPositionProvider = DoubleCheck.provider(com.bitmovin.player.core.playback.PlaybackPositionFactory.create(sourceIdProvider, playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider, playerComponentImpl.exoPlayerProvider, playerEventProvider));
      this.seekThumbnailProvider = DoubleCheck.provider(com.bitmovin.player.core.seeking.SeekThumbnailFactory.create(playlistComponent.timerProvider));
      this.seekPolicyProvider = DoubleCheck.provider(com.bitmovin.player.core.seeking.SeekPolicyFactory.create());
      // The seek controller is built from the seek thumbnail (741) and seek policy (742); the seek
      // handler (744) then takes it.
      this.seekControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.seeking.SeekControllerFactory.create(seekThumbnailProvider, seekPolicyProvider));
      this.seekHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.seeking.SeekHandlerFactory.create(sourceIdProvider, playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider, playerComponentImpl.exoPlayerProvider, subtitleParserProvider, seekControllerProvider, deviceSourceCapabilitiesProvider));
      this.timeshiftEventProvider = DoubleCheck.provider(TimeshiftEventFactory.create(sourceIdProvider, sourceStoreProvider, timedMetadataProvider, playerComponentImpl.exoPlayerProvider));
      this.drmEventProvider = DoubleCheck.provider(com.bitmovin.player.core.drm.DrmEventFactory.create(sourceIdProvider, playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider, playerComponentImpl.exoPlayerProvider));
      // Reads the parent playlist's DRM config and store together with this source's ID and timed
      // metadata.
      this.mediaSourceDrmProvider = DoubleCheck.provider(com.bitmovin.player.core.mediasource.MediaSourceDrmFactory.create(sourceIdProvider, playerComponentImpl.configProvider, playlistComponent.playlistStoreProvider, playlistComponent.sourceRegistryStateProvider, playlistComponent.drmConfigProvider, timedMetadataProvider));
      this.bufferStateProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferStateFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.renderersFactoryProvider));
      // The buffer monitor is built from the buffer state on 748.
      this.bufferMonitorProvider = DoubleCheck.provider(com.bitmovin.player.core.buffer.BufferMonitorFactory.create(sourceStoreProvider, bufferStateProvider));
      this.trackEventProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackEventFactory.create(sourceIdProvider, sourceStoreProvider));
      this.trackSwitchProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackSwitchFactory.create(sourceIdProvider, sourceStoreProvider, trackSelectionProvider, playerComponentImpl.exoPlayerProvider));
      this.bitrateRangeProvider = DoubleCheck.provider(com.bitmovin.player.core.bitrate.BitrateRangeFactory.create(sourceStoreProvider, timedMetadataProvider, playerComponentImpl.httpRequestProvider, playerComponentImpl.scopeProvider));
      this.videoSizeProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoSizeFactory.create(playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider));
      this.videoQualityProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoQualityFactory.create(sourceStoreProvider, timedMetadataProvider, playerComponentImpl.httpRequestProvider, playerComponentImpl.scopeProvider));
      this.videoStateProvider = DoubleCheck.provider(com.bitmovin.player.core.video.VideoStateFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.scopeProvider));
      this.subtitleEventProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SubtitleEventFactory.create(playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider));
      this.subtitleSelectionProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SubtitleSelectionFactory.create(playerComponentImpl.scopeProvider, sourceStoreProvider, timedMetadataProvider));
      this.subtitleRendererProvider = DoubleCheck.provider(com.bitmovin.player.core.subtitle.SubtitleRendererFactory.create(sourceStoreProvider, playerComponentImpl.httpRequestProvider, playerComponentImpl.scopeProvider));
      this.audioEventProvider = DoubleCheck.provider(com.bitmovin.player.core.audio.AudioEventFactory.create(sourceIdProvider, sourceStoreProvider, playerComponentImpl.scopeProvider));
      this.trackSyncProvider = DoubleCheck.provider(com.bitmovin.player.core.tracks.TrackSyncFactory.create(sourceIdProvider, playerComponentImpl.scopeProvider, playlistComponent.sourceRegistryStateProvider, sourceStoreProvider, timedMetadataProvider, playerComponentImpl.exoPlayerProvider));
      // Root of getSourceState, taking 32 providers, which is why it is the final assignment of
      // the method. It also receives the parent playlist's track selection manager, so sources in
      // one playlist share that manager.
      this.sourceBundleProvider = DoubleCheck.provider(com.bitmovin.player.core.source2.SourceBundleFactory.create(playerComponentImpl.exoPlayerProvider, sourceStoreProvider, playlistComponent.trackSelectionManagerProvider, timeshiftSourceWindowProvider, mediaSourceProvider, decoderControllerProvider, subtitleDecoderProvider, liveControllerProvider, bitrateEventProvider, playbackRateProvider, playbackPositionProvider, seekHandlerProvider, timeshiftEventProvider, drmEventProvider, mediaSourceDrmProvider, mediaSourceConfigProvider, bufferMonitorProvider, trackStateProvider, trackEventProvider, trackSwitchProvider, bitrateRangeProvider, videoSizeProvider, videoQualityProvider, videoStateProvider, subtitleFormatProvider, subtitleEventProvider, subtitleSelectionProvider, subtitleRendererProvider, audioEventProvider, deviceSourceCapabilitiesProvider, trackSyncProvider, liveConfigProvider));
    }

    /**
     * Both parent references are stored before initialize, since initialize reads the parents'
     * provider fields.
     */
    private SourceComponent(PlayerComponentImpl playerComponentImpl, PlaylistComponent playlistComponent,
        String sourceIdParam, SourceEventEmitter sourceEmitterParam,
        SourceLiveConfig sourceConfigParam) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponent = playlistComponent;

      initialize(sourceIdParam, sourceEmitterParam, sourceConfigParam);
    }

    /**
     * The first call builds the source bundle and its dependencies; later calls on this source
     * return the same bundle.
     */
    @Override
    public com.bitmovin.player.core.source2.SourceBundle getSourceState() {
      return (com.bitmovin.player.core.source2.SourceBundle) sourceBundleProvider.get();
    }
  }

  // One instance per AdComponent.Factory create() call. Its seven providers are memoized per ad
  // scope, while the ads loader, emitter, ad config parser, throttle, ad queue and timeshift
  // controller come from the parent scopes.
  private static final class AdComponentImpl implements AdComponent {
    private Provider adDisplayProvider;

    private Provider cueProvider;

    private Provider adErrorHandlerProvider;

    private Provider adEventListenerProvider;

    private Provider downloadProvider;

    private Provider adRequestProvider;

    private Provider adControllerProvider;

    private final AdComponentImpl adComponentImpl = this;

    private final PlayerComponentImpl playerComponentImpl;

    private final PlaylistComponent playlistComponent;

    /**
     * Order follows the dependencies: the error handler comes before the event listener, the event
     * listener and cue come before the download, and all come before the controller.
     */
    private void initialize() {
      this.adDisplayProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdDisplayFactory.create(playerComponentImpl.contextProvider, playerComponentImpl.adsLoaderProvider, playerComponentImpl.adConfigParserProvider));
      // The cue takes the player's ads loader and emitter and the playlist's throttle, so every ad
      // scope of one playlist shares that throttle.
      this.cueProvider = DoubleCheck.provider(CueFactory.create(playerComponentImpl.adsLoaderProvider, playerComponentImpl.eventEmitterProvider, playlistComponent.throttleProvider));
      this.adErrorHandlerProvider = DoubleCheck.provider(com.bitmovin.player.core.ads.AdErrorHandlerFactory.create(playerComponentImpl.eventEmitterProvider));
      this.adEventListenerProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdEventListenerFactory.create(playerComponentImpl.adsLoaderProvider, playerComponentImpl.eventEmitterProvider, playlistComponent.throttleProvider, adErrorHandlerProvider));
      // Download takes 8 providers, including the playlist timeshift controller and this scope's
      // event listener (804) and cue (802).
      this.downloadProvider = DoubleCheck.provider(DownloadFactory.create(playlistComponent.playlistStoreProvider, playerComponentImpl.eventEmitterProvider, playerComponentImpl.scopeProvider, playerComponentImpl.configProvider, playlistComponent.timeshiftControllerProvider, adEventListenerProvider, cueProvider, playerComponentImpl.adConfigParserProvider));
      this.adRequestProvider = DoubleCheck.provider(com.bitmovin.player.core.factory2.AdRequestFactory.create(playerComponentImpl.adsLoaderProvider, playlistComponent.adQueueProvider, playerComponentImpl.adConfigParserProvider));
      // The controller combines the ads loader, ad display, cue, event listener, download, ad
      // request and throttle, all assigned above it.
      this.adControllerProvider = DoubleCheck.provider(com.bitmovin.player.core.ads.AdControllerFactory.create(playerComponentImpl.adsLoaderProvider, adDisplayProvider, cueProvider, adEventListenerProvider, downloadProvider, adRequestProvider, playlistComponent.throttleProvider));
    }

    /**
     * The first call builds the ad controller graph for this ad scope; later calls return the same
     * controller.
     */
    @Override
    public com.bitmovin.player.core.ads.AdController getAdController() {
      return (com.bitmovin.player.core.ads.AdController) adControllerProvider.get();
    }

    /**
     * The parents are stored first because initialize reads their providers on every line.
     */
    private AdComponentImpl(PlayerComponentImpl playerComponentImpl, PlaylistComponent playlistComponent) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponent = playlistComponent;
      initialize();
    }
  }

  // Builder for source scopes, bound to one player and one playlist. It keeps no other state, so
  // each create4 call yields an independent source scope.
  private static final class SourceComponentBuilder implements PlaylistSourceState.PlaylistSourceStateFactory {
    private final PlayerComponentImpl playerComponentImpl;

    private final PlaylistComponent playlistComponent;

    @Override
    public PlaylistSourceState create4(String p0, SourceEventEmitter p1, SourceLiveConfig p2) {
      // A null source ID, source emitter or live config throws NullPointerException here, before a
      // partly wired scope exists.
      Preconditions.checkNotNull(p0);
      Preconditions.checkNotNull(p1);
      Preconditions.checkNotNull(p2);
      return new SourceComponent(playerComponentImpl, playlistComponent, p0, p1, p2);
    }

    private SourceComponentBuilder(PlayerComponentImpl playerComponentImpl,
        PlaylistComponent playlistComponent) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponent = playlistComponent;
    }
  }

  // Builder for ad scopes. Each create() returns a new AdComponentImpl bound to the same player
  // and playlist.
  private static final class AdComponentBuilder implements AdComponent.Factory {
    private final PlayerComponentImpl playerComponentImpl;

    private final PlaylistComponent playlistComponent;

    @Override
    public AdComponent create() {
      return new AdComponentImpl(playerComponentImpl, playlistComponent);
    }

    private AdComponentBuilder(PlayerComponentImpl playerComponentImpl,
        PlaylistComponent playlistComponent) {
      this.playerComponentImpl = playerComponentImpl;
      this.playlistComponent = playlistComponent;
    }
  }

  // Builder for playlist scopes, bound to one player component.
  private static final class PlaylistComponentBuilder implements PlaylistSourceProvider.PlaylistSourceFactory {
    private final PlayerComponentImpl playerComponentImpl;

    @Override
    public PlaylistSourceProvider create3(PlaylistConfig p0) {
      // A null PlaylistConfig throws NullPointerException here, before any playlist wiring.
      Preconditions.checkNotNull(p0);
      // Each playlist gets a new ItemProvider, which initialize passes to the item provider
      // factory; items are therefore not shared between playlists.
      return new PlaylistComponent(playerComponentImpl, new ItemProvider(), p0);
    }

    private PlaylistComponentBuilder(PlayerComponentImpl playerComponentImpl) {
      this.playerComponentImpl = playerComponentImpl;
    }
  }
}
