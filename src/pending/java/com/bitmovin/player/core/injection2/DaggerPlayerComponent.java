/*
 * Builds a player's object graph in four nested levels: a player level, playlist levels opened
 * from it, and source and ad-session levels opened from a playlist. builder() returns a factory
 * whose create null-checks its inputs and builds the player level, and factory() on that level
 * opens playlist levels. Each level wires all its providers in its constructor, and a child reads
 * its parent's provider fields directly, so an object cached at a parent is shared by every child
 * under it. Most providers sit behind DoubleCheck, which calls its delegate on the first get()
 * only and caches the result.
 */
package com.bitmovin.player.core.injection2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.ads.AdEventEmitterFactory;
import com.bitmovin.player.core.ads.AdEventRelayFactory;
import com.bitmovin.player.core.ads.AdPlayerSession;
import com.bitmovin.player.core.ads.AdPlayerSessionFactory;
import com.bitmovin.player.core.ads.AdSchedulerFactory;
import com.bitmovin.player.core.ads.AdServiceFactory;
import com.bitmovin.player.core.ads.ScheduledAdHandlerFactory;
import com.bitmovin.player.core.ads2.AdRequestFactory;
import com.bitmovin.player.core.ads2.AdTagResolverFactory;
import com.bitmovin.player.core.ads2.AdsHelperFactory;
import com.bitmovin.player.core.ads2.AdsLoaderFactory;
import com.bitmovin.player.core.ads2.AdsLoaderListenerFactory;
import com.bitmovin.player.core.ads2.AdsManagerStateFactory;
import com.bitmovin.player.core.adconfig.AdConfigParserFactory;
import com.bitmovin.player.core.adevents.AdEventTrackerFactory;
import com.bitmovin.player.core.adinsertion.AdInsertionPlannerFactory;
import com.bitmovin.player.core.adschedule.AdBreakSchedulerFactory;
import com.bitmovin.player.core.adschedule.AdBreakTimeFactory;
import com.bitmovin.player.core.adschedule.AdItemLoaderFactory;
import com.bitmovin.player.core.adschedule.AdItemQueueFactory;
import com.bitmovin.player.core.audio.AudioQualityTrackerFactory;
import com.bitmovin.player.core.audio.AudioTrackChangeTrackerFactory;
import com.bitmovin.player.core.audio.AudioTrackIdFactory;
import com.bitmovin.player.core.audio.AudioTrackListenerFactory;
import com.bitmovin.player.core.audio.AudioTrackTranslatorFactory;
import com.bitmovin.player.core.buffer.BufferConfigHandlerFactory;
import com.bitmovin.player.core.buffer.BufferControllerFactory;
import com.bitmovin.player.core.buffer.BufferLevelFactory;
import com.bitmovin.player.core.buffer.BufferSettingsFactory;
import com.bitmovin.player.core.buffer.BufferSettingsHandlerFactory;
import com.bitmovin.player.core.buffer.BufferStateFactory;
import com.bitmovin.player.core.buffer.BufferTrackerFactory;
import com.bitmovin.player.core.buffer.SegmentBufferFactory;
import com.bitmovin.player.core.cache.CacheDirectoryFactory;
import com.bitmovin.player.core.cache.CacheFactory;
import com.bitmovin.player.core.injection.ComponentFactory;
import com.bitmovin.player.core.decoder.DecoderInfoFactory;
import com.bitmovin.player.core.device.CodecInfoFactory;
import com.bitmovin.player.core.device.DeviceCapabilitiesFactory;
import com.bitmovin.player.core.device.DeviceInfoFactory;
import com.bitmovin.player.core.device.ScreenInfoFactory;
import com.bitmovin.player.core.drm.DrmSchemeFactory;
import com.bitmovin.player.core.drm.DrmSessionCacheFactory;
import com.bitmovin.player.core.drm.DrmSessionHandlerFactory;
import com.bitmovin.player.core.drm.DrmSessionManagerFactory;
import com.bitmovin.player.core.drmconfig.KeyRequestHandlerFactory;
import com.bitmovin.player.core.drmconfig.KeyRequestParserFactory;
import com.bitmovin.player.core.drmsession.LicenseRequesterFactory;
import com.bitmovin.player.core.events.EventEmitterFactory;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.exoplayer.DataSourceProviderFactory;
import com.bitmovin.player.core.exo.ExoPlayerConfig;
import com.bitmovin.player.core.exoplayer.ExoPlayerFactory;
import com.bitmovin.player.core.exoplayer.LoadControlFactory;
import com.bitmovin.player.core.exoplayer.LoadErrorPolicyFactory;
import com.bitmovin.player.core.factory2.AdConfigFactory;
import com.bitmovin.player.core.factory2.AdListenerFactory;
import com.bitmovin.player.core.factory2.AdOverlayFactory;
import com.bitmovin.player.core.factory2.AdPlaybackControllerFactory;
import com.bitmovin.player.core.factory2.AdPlayerEventFactory;
import com.bitmovin.player.core.factory2.AdPlayerFactory;
import com.bitmovin.player.core.factory2.AdSdkFactory;
import com.bitmovin.player.core.factory2.AdTimeControllerFactory;
import com.bitmovin.player.core.factory2.AdViewControllerFactory;
import com.bitmovin.player.core.factory2.AdViewGroupFactory;
import com.bitmovin.player.core.factory2.AdsSettingsFactory;
import com.bitmovin.player.core.factory2.AdvertisingConfigFactory;
import com.bitmovin.player.core.factory2.AnalyticsServiceFactory;
import com.bitmovin.player.core.factory2.AudioCodecFilterFactory;
import com.bitmovin.player.core.factory2.AudioListenerFactory;
import com.bitmovin.player.core.factory2.AudioManagerFactory;
import com.bitmovin.player.core.factory2.BufferListenerFactory;
import com.bitmovin.player.core.factory2.CastServiceFactory;
import com.bitmovin.player.core.factory2.CodecFilterFactory;
import com.bitmovin.player.core.factory2.ConnectivityManagerFactory;
import com.bitmovin.player.core.factory2.HttpClientFactory;
import com.bitmovin.player.core.factory2.LicenseServiceFactory;
import com.bitmovin.player.core.factory2.MainHandlerFactory;
import com.bitmovin.player.core.factory2.MainLooperFactory;
import com.bitmovin.player.core.factory2.PlayerModule;
import com.bitmovin.player.core.factory2.PlayerScopeFactory;
import com.bitmovin.player.core.factory2.PlaylistModule;
import com.bitmovin.player.core.factory2.PlaylistStoreConfigFactory;
import com.bitmovin.player.core.factory2.ProvidedSessionFactory;
import com.bitmovin.player.core.factory2.QualityListenerFactory;
import com.bitmovin.player.core.factory2.RetryConfigFactory;
import com.bitmovin.player.core.factory2.SeekListenerFactory;
import com.bitmovin.player.core.factory2.SeekServiceFactory;
import com.bitmovin.player.core.factory2.ServiceModule;
import com.bitmovin.player.core.factory2.SourceListenerFactory;
import com.bitmovin.player.core.factory2.StoreConfigFactory;
import com.bitmovin.player.core.factory2.SubtitleCodecFilterFactory;
import com.bitmovin.player.core.factory2.SubtitleListenerFactory;
import com.bitmovin.player.core.factory2.TimeChangeListenerFactory;
import com.bitmovin.player.core.factory2.VideoCodecFilterFactory;
import com.bitmovin.player.core.factory2.VrRendererFactory;
import com.bitmovin.player.core.factory2.WebvttParserFactory;
import com.bitmovin.player.core.license.LicenseCallFactory;
import com.bitmovin.player.core.license.LicenseHttpServiceFactory;
import com.bitmovin.player.core.lifecycle.ActivityTrackerFactory;
import com.bitmovin.player.core.lifecycle.LifecycleObserverFactory;
import com.bitmovin.player.core.logging.LoggerFactory;
import com.bitmovin.player.core.manifest.ManifestParserFactory;
import com.bitmovin.player.core.manifest.ManifestTimelineFactory;
import com.bitmovin.player.core.manifest.ManifestUpdaterFactory;
import com.bitmovin.player.core.manifest.SourceLoaderFactory;
import com.bitmovin.player.core.media.MediaFormatFilterFactory;
import com.bitmovin.player.core.media.MediaPeriodTrackerFactory;
import com.bitmovin.player.core.media.MediaTrackControllerFactory;
import com.bitmovin.player.core.media.MediaTrackIdFactory;
import com.bitmovin.player.core.media.MediaTrackSelectionFactory;
import com.bitmovin.player.core.media.MediaTrackStateFactory;
import com.bitmovin.player.core.media.MediaTrackSwitcherFactory;
import com.bitmovin.player.core.media.MediaTrackSyncFactory;
import com.bitmovin.player.core.media.MediaTrackTranslatorFactory;
import com.bitmovin.player.core.metadata.MetadataApiFactory;
import com.bitmovin.player.core.metadata.MetadataSchedulerFactory;
import com.bitmovin.player.core.metrics.PlaybackMetricsFactory;
import com.bitmovin.player.core.network.HttpRequestHandlerFactory;
import com.bitmovin.player.core.network.LiveRequestHandlerFactory;
import com.bitmovin.player.core.network.NetworkCacheFactory;
import com.bitmovin.player.core.network.SourceNetworkFactory;
import com.bitmovin.player.core.playback.FrameRateControllerFactory;
import com.bitmovin.player.core.playback.PlaybackStateTrackerFactory;
import com.bitmovin.player.core.playback.PlaybackTimerFactory;
import com.bitmovin.player.core.player.PlayerFactory;
import com.bitmovin.player.core.quality.AudioQualityControllerFactory;
import com.bitmovin.player.core.quality.AudioQualityStateFactory;
import com.bitmovin.player.core.quality.AudioQualityTranslatorFactory;
import com.bitmovin.player.core.render.SurfaceServiceFactory;
import com.bitmovin.player.core.seeking.SeekTargetFactory;
import com.bitmovin.player.core.seeking.SeekableRangeFactory;
import com.bitmovin.player.core.seeking.SeekingStateFactory;
import com.bitmovin.player.core.source2.ErrorHandlerFactory;
import com.bitmovin.player.core.source2.ExoMediaProviderFactory;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.source2.MediaSourceBuilderFactory;
import com.bitmovin.player.core.source2.OfflineSourceHandlerFactory;
import com.bitmovin.player.core.source2.PlaybackSession;
import com.bitmovin.player.core.source2.PlaybackSessionFactory;
import com.bitmovin.player.core.source2.PlaylistApiFactory;
import com.bitmovin.player.core.source2.SeekConfigFactory;
import com.bitmovin.player.core.source2.SeekControllerFactory;
import com.bitmovin.player.core.source2.SeekHandlerFactory;
import com.bitmovin.player.core.source2.SeekProcessorFactory;
import com.bitmovin.player.core.source2.SourceBundle;
import com.bitmovin.player.core.source2.SourceBundleFactory;
import com.bitmovin.player.core.source2.SourceConfigHandlerFactory;
import com.bitmovin.player.core.source2.SourceListFactory;
import com.bitmovin.player.core.source2.SourceRegistry;
import com.bitmovin.player.core.source2.SourceRegistryFactory;
import com.bitmovin.player.core.source2.SourceSwitchHandlerFactory;
import com.bitmovin.player.core.source2.TimelineSeekHandlerFactory;
import com.bitmovin.player.core.source2.VolumeControllerFactory;
import com.bitmovin.player.core.storage.LocalStorageFactory;
import com.bitmovin.player.core.storage.StorageFactory;
import com.bitmovin.player.core.store.PlaylistStoreFactory;
import com.bitmovin.player.core.store.RegistryFactory;
import com.bitmovin.player.core.store.SourceStoreConfigFactory;
import com.bitmovin.player.core.store.SourceStoreFactory;
import com.bitmovin.player.core.store.StoreFactory;
import com.bitmovin.player.core.subtitle.SubtitleCueTrackerFactory;
import com.bitmovin.player.core.subtitle.SubtitleRendererFactory;
import com.bitmovin.player.core.subtitle.SubtitleTrackControllerFactory;
import com.bitmovin.player.core.subtitle.SubtitleTrackListenerFactory;
import com.bitmovin.player.core.subtitle.SubtitleTrackStateFactory;
import com.bitmovin.player.core.subtitle.SubtitleTrackTranslatorFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailCacheFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailLoaderFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailParserFactory;
import com.bitmovin.player.core.thumbnail.ThumbnailServiceFactory;
import com.bitmovin.player.core.timeshift.LiveEdgeFactory;
import com.bitmovin.player.core.timeshift.LiveWindowFactory;
import com.bitmovin.player.core.timeshift.PlaybackPositionTrackerFactory;
import com.bitmovin.player.core.timeshift.PlaybackRateFactory;
import com.bitmovin.player.core.timeshift.PlaybackTimeFactory;
import com.bitmovin.player.core.timeshift.ReportFactory;
import com.bitmovin.player.core.timeshift.SeekPositionFactory;
import com.bitmovin.player.core.timeshift.SourceTimeFactory;
import com.bitmovin.player.core.timeshift.TimeServiceFactory;
import com.bitmovin.player.core.timeshift.TimeShiftHandlerFactory;
import com.bitmovin.player.core.timeshift.TimeUpdateEmitterFactory;
import com.bitmovin.player.core.timing.TimelineFactory;
import com.bitmovin.player.core.tracking.PlayerTrackerFactory;
import com.bitmovin.player.core.tracking.PlaylistTrackerFactory;
import com.bitmovin.player.core.tracking.SourceTrackerFactory;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelectionFactoryProvider;
import com.bitmovin.player.core.trackselection.TrackSelectionStateFactory;
import com.bitmovin.player.core.trackselection.TrackSelectorFactory;
import com.bitmovin.player.core.video.VideoFormatFilterFactory;
import com.bitmovin.player.core.video.VideoQualityControllerFactory;
import com.bitmovin.player.core.video.VideoQualityTrackerFactory;
import com.bitmovin.player.core.video.VideoTrackListenerFactory;
import com.bitmovin.player.core.video.VideoTrackTranslatorFactory;
import com.bitmovin.player.core.vr.VrApiFactory;
import com.bitmovin.player.core.vr.VrControllerFactory;
import com.bitmovin.player.core.vr.VrSensorFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds only static members and nested classes. Being abstract it cannot be instantiated directly;
 * all graph state lives in the nested component objects reached through builder().
 */
public abstract class DaggerPlayerComponent {
    /**
     * Returns a new, stateless factory on each call. The factory keeps no fields, so two create
     * calls, on one factory or on two, yield two independent player graphs with separate stores,
     * ExoPlayer instances and Player objects.
     */
    public static PlayerComponent.Factory builder() {
        return new PlayerComponentFactory();
    }

    /**
     * Entry factory for the player level. It holds no state, so one instance can build any number
     * of unrelated player graphs.
     */
    private static final class PlayerComponentFactory implements PlayerComponent.Factory {
        @Override
        public PlayerComponent create(Context context, PlayerConfig config, LicenseKeyHolder licenseKeyHolder,
                ExoPlayerConfig exoPlayerConfig) {
            // All four inputs are checked before any wiring, so a null fails here with a
            // NullPointerException instead of surfacing later inside an InstanceFactory wrapper or
            // at the first get() on some provider deep in a child level.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(config);
            Preconditions.checkNotNull(licenseKeyHolder);
            Preconditions.checkNotNull(exoPlayerConfig);
            // Fresh module objects are made for every player graph. The PlayerModule backs the
            // main looper, main handler, connectivity manager and audio manager providers; the
            // ServiceModule backs the license, analytics and cast service providers.
            return new PlayerComponentImpl(new PlayerModule(), new ServiceModule(), context, config, licenseKeyHolder,
                    exoPlayerConfig);
        }
    }

    /**
     * Player-level graph. Its provider fields are private, yet the nested playlist, source and
     * session levels read them directly, which Java allows among classes nested in one top-level
     * class. That direct access is how children share player-level singletons such as the store,
     * event emitter, track selector and ExoPlayer.
     */
    private static final class PlayerComponentImpl implements PlayerComponent {
        /**
         * Fields use the raw Provider type, so get() returns Object and callers cast, as getPlayer
         * does. A field is usable only after initialize assigns it; a factory that received a
         * field before its assignment would hold null.
         */
        private Provider lifecycleObserverProvider;
        private Provider sourceSwitchHandlerProvider;
        private Provider playbackTimerProvider;
        private Provider surfaceServiceProvider;
        private Provider vrRendererProvider;
        private Provider vrSensorProvider;
        private Provider vrApiProvider;
        private Provider playerTrackerProvider;
        private Provider metadataApiProvider;
        private Provider adViewGroupProvider;
        private Provider adEventRelayProvider;
        private Provider adPlayerProvider;
        private Provider adsSettingsProvider;
        private Provider adsHelperProvider;
        private Provider adSdkProvider;
        private Provider licenseServiceProvider;
        private Provider analyticsServiceProvider;
        private Provider castServiceProvider;
        private Provider playerProvider;
        private Provider deviceInfoProvider;
        private Provider screenInfoProvider;
        private Provider connectivityManagerProvider;
        private Provider codecInfoProvider;
        private Provider audioManagerProvider;
        private Provider licenseCallProvider;
        private Provider playerConfigProvider;
        private Provider contextProvider;
        private Provider mainLooperProvider;
        private Provider mainHandlerProvider;
        private Provider eventEmitterProvider;
        private Provider registryFactoryProvider;
        private Provider storeConfigProvider;
        private Provider storeProvider;
        private Provider exoMediaProvider;
        private Provider storageProvider;
        private Provider playerScopeProvider;
        private Provider licenseKeyHolderProvider;
        private Provider errorHandlerProvider;
        private Provider componentFactoryProvider;
        private Provider bufferStateProvider;
        private Provider adaptiveTrackSelectionFactoryProvider;
        private Provider trackSelectorProvider;
        private Provider loadControlProvider;
        private Provider cacheDirectoryProvider;
        private Provider cacheProvider;
        private Provider dataSourceProvider;
        private Provider loggerProvider;
        private Provider exoPlayerConfigProvider;
        private Provider exoPlayerProvider;
        private Provider activityTrackerProvider;
        /**
         * Same object as this; it is what factory() passes to each playlist factory so child
         * levels can reach the provider fields below.
         */
        private final PlayerComponentImpl playerComponent = this;

        /**
         * The cast is needed because playerProvider is raw. On the first call DoubleCheck asks
         * PlayerFactory for the Player, which pulls in its inputs; every later call returns that
         * same Player without rebuilding anything.
         */
        @Override
        public Player getPlayer() {
            return (Player) playerProvider.get();
        }

        /**
         * Wiring happens entirely in the constructor, so every provider field is assigned before
         * create returns and therefore before any playlist level can be opened; child levels
         * depend on that when they read these fields in their own constructors.
         */
        private PlayerComponentImpl(PlayerModule playerModule, ServiceModule serviceModule, Context context,
                PlayerConfig config, LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
            initialize(playerModule, serviceModule, context, config, licenseKeyHolder, exoPlayerConfig);
        }

        /**
         * Returns a new playlist factory bound to this player on each call. Playlists from any of
         * these factories share player-level providers: two playlists reach one Store through
         * storeProvider, while each gets its own playlist store, source list and time service.
         */
        @Override
        public VodPlaylistProvider.Factory factory() {
            return new PlaylistComponentFactory(playerComponent);
        }

        /**
         * Assignment order matters: a factory receives the provider objects held by the fields at
         * the moment it is created, so a field must be assigned before the statement that passes
         * it. Assignments nested inside arguments, as in the event emitter line, are evaluated
         * innermost first and satisfy this rule.
         */
        private void initialize(PlayerModule playerModule, ServiceModule serviceModule, Context context,
                PlayerConfig config, LicenseKeyHolder licenseKeyHolder, ExoPlayerConfig exoPlayerConfig) {
            // InstanceFactory hands back the given config itself on every get(), so no DoubleCheck
            // is needed; context, the license key holder and the ExoPlayer config are wrapped the
            // same way.
            playerConfigProvider = InstanceFactory.create(config);
            // Evaluation runs from the innermost argument outward: contextProvider is assigned
            // first, mainLooperProvider is built from it, mainHandlerProvider from that, and
            // finally the event emitter from the main handler. mainHandlerProvider is reused by
            // the Player, the playlist quality controllers and ad event tracker, and each source's
            // network.
            eventEmitterProvider = DoubleCheck.provider(EventEmitterFactory.create(mainHandlerProvider = DoubleCheck.provider(MainHandlerFactory.create(playerModule,
                    mainLooperProvider = DoubleCheck.provider(MainLooperFactory.create(playerModule, contextProvider = InstanceFactory.create(context)))))));
            // The delegate comes from RegistryFactory.getInstance(); the DoubleCheck wrapper still
            // caches one registry object per player graph, and the store below is built from it.
            registryFactoryProvider = DoubleCheck.provider(RegistryFactory.getInstance());
            // The local is the same object as storeConfigProvider and serves only the store on the
            // next statement; the store config is derived from the player config.
            Provider provider = storeConfigProvider = DoubleCheck.provider(StoreConfigFactory.create(playerConfigProvider));
            // One store per player graph. Each playlist store is built over it, and the buffer
            // state here and every playlist's track-selection state also read it directly.
            storeProvider = DoubleCheck.provider(StoreFactory.create(registryFactoryProvider, provider));
            // Depends only on context and player config, and is one of the widest-shared
            // providers: the storage-free lifecycle observer, component factory and Player take
            // it, as do playlist time, seek, quality and metrics services and source-level parsers
            // and request handlers.
            exoMediaProvider = DoubleCheck.provider(ExoMediaProviderFactory.create(contextProvider, playerConfigProvider));
            // Built from context and the event emitter; the component factory, data source
            // provider, Player and each playlist's offline source handler all share this instance.
            storageProvider = DoubleCheck.provider(StorageFactory.create(contextProvider, eventEmitterProvider));
            // Has no inputs and is passed to collaborators at the player, playlist, source and
            // ad-session levels, so all of them hold one scope object per player graph.
            playerScopeProvider = DoubleCheck.provider(PlayerScopeFactory.create());
            licenseKeyHolderProvider = InstanceFactory.create(licenseKeyHolder);
            // provider1 aliases errorHandlerProvider for the component factory; the field itself
            // is read again by each playlist's playback metrics.
            Provider provider1 = errorHandlerProvider = DoubleCheck.provider(ErrorHandlerFactory.create(playerScopeProvider));
            // All six inputs (scope, event emitter, license key holder, ExoMedia provider,
            // storage, error handler) are assigned above, as the ordering rule requires.
            componentFactoryProvider = DoubleCheck.provider(ComponentFactory.create(playerScopeProvider, eventEmitterProvider,
                    licenseKeyHolderProvider, exoMediaProvider, storageProvider, provider1));
            // Reads the root store; the Player and each playlist's buffer controller share this
            // one buffer state.
            bufferStateProvider = DoubleCheck.provider(BufferStateFactory.create(storeProvider));
            // provider2 aliases the adaptive track selection factory for the track selector; the
            // field is also read by every playlist's video and audio quality controllers, so all
            // three work with one instance.
            Provider provider2 = adaptiveTrackSelectionFactoryProvider = DoubleCheck.provider(AdaptiveTrackSelectionFactoryProvider.create(playerConfigProvider));
            // One track selector per player, read by ExoPlayer, the media source builder, both
            // quality controllers, the playlist API, each source loader and the per-source video,
            // subtitle and audio track listeners.
            trackSelectorProvider = DoubleCheck.provider(TrackSelectorFactory.create(contextProvider, provider2, playerConfigProvider));
            // Takes no inputs. Besides ExoPlayer, each playlist's buffer config handler and each
            // source's buffer settings read this same load control.
            loadControlProvider = DoubleCheck.provider(LoadControlFactory.create());
            // cacheDirectoryProvider is assigned inside the argument, so it exists before
            // CacheFactory receives it; provider3 aliases cacheProvider so the data source
            // provider and ExoPlayer share one cache.
            Provider provider3 = cacheProvider = DoubleCheck.provider(CacheFactory.create(cacheDirectoryProvider = DoubleCheck.provider(CacheDirectoryFactory.create())));
            // Draws on scope, cache and storage. Besides ExoPlayer, each playlist's video format
            // filter and seeking state read this provider.
            dataSourceProvider = DoubleCheck.provider(DataSourceProviderFactory.create(playerScopeProvider, provider3, storageProvider));
            loggerProvider = DoubleCheck.provider(LoggerFactory.create());
            // exoPlayerConfigProvider holds an InstanceFactory, so the cast only narrows the
            // static type to dagger's Factory; the local is the same object and is ExoPlayer's
            // last input.
            dagger.internal.Factory factory = (dagger.internal.Factory) (exoPlayerConfigProvider = InstanceFactory.create(exoPlayerConfig));
            // Takes ten providers, all assigned above. The resulting ExoPlayer is read by the
            // Player and the source switch handler here and by many services at the playlist and
            // source levels, so one instance serves the whole graph.
            exoPlayerProvider = DoubleCheck.provider(ExoPlayerFactory.create(contextProvider, storeProvider, playerScopeProvider,
                    eventEmitterProvider, trackSelectorProvider, loadControlProvider, cacheProvider, dataSourceProvider,
                    loggerProvider, factory));
            // provider4 aliases the activity tracker; the lifecycle observer on the next statement
            // is its only consumer in this wiring.
            Provider provider4 = activityTrackerProvider = DoubleCheck.provider(ActivityTrackerFactory.create());
            // The lifecycle observer also feeds licenseCallProvider at the end of this method, so
            // that assignment has to remain below this one.
            lifecycleObserverProvider = DoubleCheck.provider(LifecycleObserverFactory.create(eventEmitterProvider, exoMediaProvider, provider4));
            // Needs exoPlayerProvider, so it must follow the ExoPlayer wiring; the Player is its
            // consumer.
            sourceSwitchHandlerProvider = DoubleCheck.provider(SourceSwitchHandlerFactory.create(playerScopeProvider, storeProvider,
                    eventEmitterProvider, exoPlayerProvider));
            // No inputs; read by the Player and by each playlist's frame rate controller.
            playbackTimerProvider = DoubleCheck.provider(PlaybackTimerFactory.create());
            // Built from context and event emitter; the VR API here and each playlist's VR
            // controller share it.
            surfaceServiceProvider = DoubleCheck.provider(SurfaceServiceFactory.create(contextProvider, eventEmitterProvider));
            // vrRendererProvider is assigned inline and wrapped first; provider5 aliases
            // vrSensorProvider for the VR API, and the field is read again by each playlist's VR
            // controller.
            Provider provider5 = vrSensorProvider = DoubleCheck.provider(VrSensorFactory.create(vrRendererProvider = DoubleCheck.provider(VrRendererFactory.create())));
            // Shared by the Player, each playlist's VR controller and each playlist API.
            vrApiProvider = DoubleCheck.provider(VrApiFactory.create(eventEmitterProvider, surfaceServiceProvider, provider5));
            playerTrackerProvider = DoubleCheck.provider(PlayerTrackerFactory.create(eventEmitterProvider));
            metadataApiProvider = DoubleCheck.provider(MetadataApiFactory.create(eventEmitterProvider));
            // One ad view group per player, read by the Player, every playlist's ad scheduler and
            // ads loader, and in every ad session by the view controller, time controller and
            // overlay.
            adViewGroupProvider = DoubleCheck.provider(AdViewGroupFactory.create());
            // provider6 aliases the ad event relay; the ad player on the next statement is its
            // only consumer.
            Provider provider6 = adEventRelayProvider = DoubleCheck.provider(AdEventRelayFactory.create(eventEmitterProvider));
            // One ad player per player graph. Every ad session, whichever playlist creates it,
            // uses this same instance for its view controller, player events, playback controller,
            // overlay and session object.
            adPlayerProvider = DoubleCheck.provider(AdPlayerFactory.create(contextProvider, playerConfigProvider, storeProvider, provider6));
            // Derived from the player config; read by the ad SDK here and by each playlist's ads
            // loader.
            adsSettingsProvider = DoubleCheck.provider(AdsSettingsFactory.create(playerConfigProvider));
            // provider7 aliases the ads helper for the ad SDK; each playlist's ads loader reads
            // the field as well.
            Provider provider7 = adsHelperProvider = DoubleCheck.provider(AdsHelperFactory.getInstance());
            // The ad SDK is shared by the Player and by every playlist's ad scheduler and ads
            // loader.
            adSdkProvider = DoubleCheck.provider(AdSdkFactory.create(contextProvider, eventEmitterProvider, adsSettingsProvider,
                    provider7, playerConfigProvider));
            // The license, analytics and cast services draw only on the ServiceModule; analytics
            // is also read by each playlist's playback session.
            licenseServiceProvider = DoubleCheck.provider(LicenseServiceFactory.create(serviceModule));
            analyticsServiceProvider = DoubleCheck.provider(AnalyticsServiceFactory.create(serviceModule));
            Provider provider8;
            // provider8 is assigned in a chained assignment, so it is the same object as
            // castServiceProvider; it is passed as the Player's last input.
            castServiceProvider = provider8 = DoubleCheck.provider(CastServiceFactory.create(serviceModule));
            // All 21 inputs are assigned above. Because DoubleCheck defers its delegate,
            // PlayerFactory is not asked for a Player until getPlayer first runs.
            playerProvider = DoubleCheck.provider(PlayerFactory.create(playerConfigProvider, mainHandlerProvider, eventEmitterProvider,
                    storeProvider, exoMediaProvider, storageProvider, componentFactoryProvider, bufferStateProvider,
                    exoPlayerProvider, lifecycleObserverProvider, sourceSwitchHandlerProvider, playbackTimerProvider,
                    vrApiProvider, playerTrackerProvider, metadataApiProvider, adViewGroupProvider, adPlayerProvider,
                    adSdkProvider, licenseServiceProvider, analyticsServiceProvider, provider8));
            // The remaining providers are not Player inputs; the playlist and source levels read
            // them. Device info feeds the time shift handler, video format filter and playback
            // metrics. Their position after the Player wiring does not affect it, and child levels
            // exist only after this constructor ends.
            deviceInfoProvider = DoubleCheck.provider(DeviceInfoFactory.create());
            // Read by each playlist's video quality controller and each source's DRM session
            // manager.
            screenInfoProvider = DoubleCheck.provider(ScreenInfoFactory.create(contextProvider));
            // Read by each playlist's playback metrics.
            connectivityManagerProvider = DoubleCheck.provider(ConnectivityManagerFactory.create(playerModule, contextProvider));
            // Read by each source's buffer tracker.
            codecInfoProvider = DoubleCheck.provider(CodecInfoFactory.create());
            // Read by each source's DRM session handler.
            audioManagerProvider = DoubleCheck.provider(AudioManagerFactory.create(playerModule, contextProvider));
            // Read by each source's live request handler; it depends on the lifecycle observer
            // assigned above.
            licenseCallProvider = DoubleCheck.provider(LicenseCallFactory.create(lifecycleObserverProvider));
        }
    }

    /**
     * One playlist-level graph per PlaylistComponentFactory.create call. It keeps its own playlist
     * store, source list, time, seek and ad services, and reaches player-level objects through
     * playerComponent; source and ad-session levels created from it read its fields the same way.
     */
    private static final class PlaylistComponentImpl implements VodPlaylistProvider {
        private Provider adConfigProvider;
        private Provider adInsertionPlannerProvider;
        private Provider sourceSessionFactoryProvider;
        private Provider adSchedulerProvider;
        private Provider scheduledAdHandlerProvider;
        private Provider videoFormatFilterProvider;
        private Provider offlineSourceHandlerProvider;
        private Provider metadataSchedulerProvider;
        private Provider vrControllerProvider;
        private Provider playlistApiProvider;
        private Provider playbackMetricsProvider;
        private Provider playlistTrackerProvider;
        private Provider volumeControllerProvider;
        private Provider seekListenerProvider;
        private Provider timeChangeListenerProvider;
        private Provider timeUpdateEmitterProvider;
        private Provider seekControllerProvider;
        private Provider playbackPositionTrackerProvider;
        private Provider sourceListenerProvider;
        private Provider sourceTrackerProvider;
        private Provider bufferControllerProvider;
        private Provider bufferConfigHandlerProvider;
        private Provider seekingStateProvider;
        private Provider manifestUpdaterProvider;
        private Provider mediaTrackControllerProvider;
        private Provider subtitleRendererProvider;
        private Provider seekConfigProvider;
        private Provider timelineSeekHandlerProvider;
        private Provider playlistConfigProvider;
        private Provider adListenerProvider;
        private Provider playlistStoreConfigProvider;
        private Provider qualityListenerProvider;
        private Provider playlistStoreProvider;
        private Provider bufferListenerProvider;
        private Provider sourceRegistryProvider;
        private Provider audioListenerProvider;
        private Provider sourceListProvider;
        private Provider playbackSessionProvider;
        private Provider trackSelectionStateProvider;
        private Provider adEventTrackerProvider;
        private Provider mediaSourceBuilderProvider;
        private Provider adBreakTimeProvider;
        private Provider timeShiftHandlerProvider;
        private Provider adItemQueueProvider;
        private Provider bufferLevelProvider;
        private Provider adItemLoaderProvider;
        private Provider liveEdgeProvider;
        private Provider adBreakSchedulerProvider;
        private Provider playbackTimeProvider;
        private Provider adsManagerStateProvider;
        private Provider timeServiceProvider;
        private Provider adsLoaderListenerProvider;
        private Provider reportProvider;
        private Provider adRequestProvider;
        private Provider playbackRateProvider;
        private Provider adTagResolverProvider;
        private Provider seekHandlerProvider;
        private Provider adsLoaderProvider;
        private Provider seekPositionProvider;
        private Provider adServiceProvider;
        private Provider seekProcessorProvider;
        private Provider subtitleListenerProvider;
        private Provider seekServiceProvider;
        private Provider deviceCapabilitiesProvider;
        private Provider subtitleTrackControllerProvider;
        private Provider drmSessionCacheProvider;
        private Provider videoQualityControllerProvider;
        private Provider decoderInfoProvider;
        private Provider audioQualityControllerProvider;
        private Provider frameRateControllerProvider;
        private Provider timelineProvider;
        private Provider advertisingConfigProvider;
        private Provider adConfigParserProvider;
        /**
         * Same object as this; passed to the source and session factories so they can read this
         * playlist's fields.
         */
        private final PlaylistComponentImpl playlistComponent = this;
        /**
         * Parent graph; all player-level providers are read through it.
         */
        private final PlayerComponentImpl playerComponent;

        /**
         * The parent reference must be stored before initialize, because initialize reads
         * playerComponent's fields throughout; running initialize first would throw a
         * NullPointerException on the first parent access.
         */
        private PlaylistComponentImpl(PlayerComponentImpl playerComponent, PlaylistModule playlistModule, PlaylistConfig config) {
            this.playerComponent = playerComponent;
            initialize(playlistModule, config);
        }

        /**
         * Same ordering rule as the player level. Player-level fields are already assigned,
         * because this object is only built by a factory obtained from a fully constructed player
         * component.
         */
        private void initialize(PlaylistModule playlistModule, PlaylistConfig config) {
            // Wraps the given config directly; the playlist store config, source registry and
            // playback session read it.
            playlistConfigProvider = InstanceFactory.create(config);
            // Combines player config and playlist config into the config for this playlist's
            // store.
            playlistStoreConfigProvider = DoubleCheck.provider(PlaylistStoreConfigFactory.create(playerComponent.playerConfigProvider, playlistConfigProvider));
            // Built over the root store, so every playlist store in a player graph sits on one
            // root; each source store is in turn built over this playlist store.
            playlistStoreProvider = DoubleCheck.provider(PlaylistStoreFactory.create(playerComponent.storeProvider, playlistStoreConfigProvider));
            // The local aliases sourceRegistryProvider for the source list; the registry is also
            // returned by getSourceRegistry and feeds the source tracker and playback session.
            Provider provider = sourceRegistryProvider = DoubleCheck.provider(SourceRegistryFactory.create(playerComponent.eventEmitterProvider,
                    playlistStoreProvider, playlistConfigProvider, playerComponent.playerConfigProvider));
            // The source list is the most widely used playlist-level provider, read by time, seek,
            // track, buffer, VR and manifest services here and by many per-source providers.
            sourceListProvider = DoubleCheck.provider(SourceListFactory.create(playlistStoreProvider, provider));
            // Reads the root store and this playlist's source list; the media source builder takes
            // it next.
            trackSelectionStateProvider = DoubleCheck.provider(TrackSelectionStateFactory.create(playerComponent.storeProvider, sourceListProvider));
            // Combines the player's ExoPlayer and track selector with this playlist's source list
            // and track-selection state; the source tracker and playback session both receive it.
            mediaSourceBuilderProvider = DoubleCheck.provider(MediaSourceBuilderFactory.create(playerComponent.eventEmitterProvider,
                    playerComponent.contextProvider, playerComponent.playerConfigProvider, sourceListProvider,
                    playerComponent.trackSelectorProvider, trackSelectionStateProvider, playerComponent.exoPlayerProvider));
            // Read by the time service and the timeline seek handler, so it has to be assigned
            // before both.
            timeShiftHandlerProvider = DoubleCheck.provider(TimeShiftHandlerFactory.create(playlistStoreProvider, playerComponent.exoPlayerProvider,
                    playerComponent.deviceInfoProvider, playerComponent.playerScopeProvider, playerComponent.playerConfigProvider,
                    sourceListProvider));
            // bufferLevelProvider is assigned inside the argument from the source list and is the
            // live edge's sole input.
            liveEdgeProvider = DoubleCheck.provider(LiveEdgeFactory.create(bufferLevelProvider = DoubleCheck.provider(BufferLevelFactory.create(sourceListProvider))));
            playbackTimeProvider = DoubleCheck.provider(PlaybackTimeFactory.create(playerComponent.exoPlayerProvider));
            // The time service backs the seek, playlist API, metadata, ad and timeline-seek
            // services and every ad session's time controller, so all it takes, including the time
            // shift handler, live edge and playback time just above, is assigned before it.
            timeServiceProvider = DoubleCheck.provider(TimeServiceFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    playerComponent.eventEmitterProvider, playerComponent.exoMediaProvider, playerComponent.exoPlayerProvider,
                    timeShiftHandlerProvider, liveEdgeProvider, playbackTimeProvider, sourceListProvider));
            // Read by the playlist API and the time update emitter.
            reportProvider = DoubleCheck.provider(ReportFactory.create(playlistStoreProvider, sourceListProvider, playerComponent.exoPlayerProvider));
            // Read only by the playlist API.
            playbackRateProvider = DoubleCheck.provider(PlaybackRateFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    playerComponent.playerConfigProvider, playerComponent.eventEmitterProvider));
            // Read by the seek processor, the seek config and the timeline seek handler.
            seekHandlerProvider = DoubleCheck.provider(SeekHandlerFactory.create(playlistStoreProvider, sourceListProvider, timeServiceProvider));
            seekPositionProvider = DoubleCheck.provider(SeekPositionFactory.create(playlistStoreProvider));
            // seekProcessorProvider is assigned inline from eight providers, all set above,
            // including the seek handler and seek position; the seek service combines it with the
            // time service and is read by the playlist API, seek controller, source tracker and
            // several ad services.
            seekServiceProvider = DoubleCheck.provider(SeekServiceFactory.create(seekProcessorProvider = DoubleCheck.provider(SeekProcessorFactory.create(playerComponent.playerScopeProvider,
                    playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.exoMediaProvider,
                    playerComponent.exoPlayerProvider, sourceListProvider, seekHandlerProvider, seekPositionProvider)), timeServiceProvider));
            // Read by the playlist API and the subtitle renderer.
            subtitleTrackControllerProvider = DoubleCheck.provider(SubtitleTrackControllerFactory.create(playlistStoreProvider,
                    playerComponent.eventEmitterProvider, playerComponent.exoPlayerProvider));
            // The video and audio quality controllers take the same player-level track selector,
            // adaptive factory and main handler, so both work against one shared selector.
            videoQualityControllerProvider = DoubleCheck.provider(VideoQualityControllerFactory.create(playerComponent.eventEmitterProvider,
                    playerComponent.screenInfoProvider, sourceListProvider, playerComponent.exoMediaProvider,
                    playerComponent.exoPlayerProvider, playerComponent.trackSelectorProvider,
                    playerComponent.adaptiveTrackSelectionFactoryProvider, playerComponent.mainHandlerProvider));
            audioQualityControllerProvider = DoubleCheck.provider(AudioQualityControllerFactory.create(playerComponent.eventEmitterProvider,
                    sourceListProvider, playerComponent.exoMediaProvider, playerComponent.exoPlayerProvider,
                    playerComponent.trackSelectorProvider, playerComponent.adaptiveTrackSelectionFactoryProvider,
                    playerComponent.mainHandlerProvider));
            // No inputs. The ad insertion planner, ad scheduler, ad item queue, break scheduler
            // and every ad session's overlay share this timeline.
            timelineProvider = DoubleCheck.provider(TimelineFactory.create());
            // Innermost first: advertisingConfigProvider from the player config, then
            // adConfigParserProvider from it, then adConfigProvider from the parser. Ad config is
            // read by the insertion planner and the break scheduler.
            adConfigProvider = DoubleCheck.provider(AdConfigFactory.create(adConfigParserProvider = DoubleCheck.provider(AdConfigParserFactory.create(advertisingConfigProvider = DoubleCheck.provider(AdvertisingConfigFactory.create(playerComponent.playerConfigProvider))))));
            adInsertionPlannerProvider = DoubleCheck.provider(AdInsertionPlannerFactory.create(playerComponent.playerScopeProvider, adConfigProvider, timelineProvider));
            // Each request creates a new factory for ad playback session components
            sourceSessionFactoryProvider = new Provider() {
                // Nothing is cached here. Each session created through a returned factory builds
                // its own view controller, playback controller and other session providers, while
                // sharing the player's ad player and this playlist's ad service. A session's
                // constructor reads adServiceProvider, playlistStoreProvider, timeServiceProvider
                // and timelineProvider at that moment, so sessions are created only after this
                // initialize has assigned them.
                @Override
                public SourceSession.Factory get() {
                    return new SessionComponentFactory(PlaylistComponentImpl.this.playerComponent, PlaylistComponentImpl.this.playlistComponent);
                }
            };
            // Receives the uncached session factory provider together with the player's ad view
            // group and ad SDK and this playlist's timeline and insertion planner.
            adSchedulerProvider = DoubleCheck.provider(AdSchedulerFactory.create(playerComponent.eventEmitterProvider, playerComponent.playerConfigProvider,
                    playerComponent.adViewGroupProvider, timelineProvider, adInsertionPlannerProvider, sourceSessionFactoryProvider,
                    playerComponent.adSdkProvider));
            // Combines scope, playlist store and ad scheduler; read by the playlist API.
            scheduledAdHandlerProvider = DoubleCheck.provider(ScheduledAdHandlerFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider, adSchedulerProvider));
            // Draws on the player's data source provider and device info; read by the playlist
            // API.
            videoFormatFilterProvider = DoubleCheck.provider(VideoFormatFilterFactory.create(playerComponent.dataSourceProvider, playerComponent.deviceInfoProvider));
            // Built from the player's storage and ExoPlayer plus the source list; read by the
            // playlist API.
            offlineSourceHandlerProvider = DoubleCheck.provider(OfflineSourceHandlerFactory.create(playerComponent.storageProvider,
                    playerComponent.exoPlayerProvider, sourceListProvider));
            // Depends only on the time service.
            metadataSchedulerProvider = DoubleCheck.provider(MetadataSchedulerFactory.create(timeServiceProvider));
            // Combines the player's surface service, VR API and VR sensor with this source list.
            vrControllerProvider = DoubleCheck.provider(VrControllerFactory.create(playerComponent.eventEmitterProvider, sourceListProvider,
                    playerComponent.surfaceServiceProvider, playerComponent.vrApiProvider, playerComponent.vrSensorProvider));
            // Takes nineteen providers, which is why it follows the ad, quality, VR, metadata and
            // offline wiring; the playback session receives it.
            playlistApiProvider = DoubleCheck.provider(PlaylistApiFactory.create(playlistStoreProvider, playerComponent.eventEmitterProvider,
                    playerComponent.exoMediaProvider, timeServiceProvider, reportProvider, playbackRateProvider, seekServiceProvider,
                    subtitleTrackControllerProvider, videoQualityControllerProvider, audioQualityControllerProvider,
                    adSchedulerProvider, scheduledAdHandlerProvider, videoFormatFilterProvider, offlineSourceHandlerProvider,
                    metadataSchedulerProvider, vrControllerProvider,
                    playerComponent.vrApiProvider, playerComponent.trackSelectorProvider, playerComponent.exoPlayerProvider));
            // Reads scope, playlist store, event emitter, license key holder, ExoMedia provider,
            // connectivity manager, error handler and device info; only the playback session takes
            // it.
            playbackMetricsProvider = DoubleCheck.provider(PlaybackMetricsFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    playerComponent.eventEmitterProvider, playerComponent.licenseKeyHolderProvider, playerComponent.exoMediaProvider,
                    playerComponent.connectivityManagerProvider, playerComponent.errorHandlerProvider, playerComponent.deviceInfoProvider));
            playlistTrackerProvider = DoubleCheck.provider(PlaylistTrackerFactory.create(playlistStoreProvider, playerComponent.exoPlayerProvider,
                    playerComponent.eventEmitterProvider, sourceListProvider));
            volumeControllerProvider = DoubleCheck.provider(VolumeControllerFactory.create(playlistStoreProvider, playerComponent.eventEmitterProvider,
                    playerComponent.exoPlayerProvider));
            // These listener providers come from PlaylistModule-backed factories without
            // DoubleCheck, so no instance is cached at this level and every get() goes back to the
            // factory.
            seekListenerProvider = SeekListenerFactory.create(playlistModule);
            timeChangeListenerProvider = TimeChangeListenerFactory.create(playlistModule);
            // Uses the report and the uncached time change listener; read by the seek controller,
            // playback position tracker and playback session.
            timeUpdateEmitterProvider = DoubleCheck.provider(TimeUpdateEmitterFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    reportProvider, timeChangeListenerProvider));
            // Needs the seek service and time update emitter assigned above.
            seekControllerProvider = DoubleCheck.provider(SeekControllerFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    playerComponent.eventEmitterProvider, seekServiceProvider, seekListenerProvider, timeUpdateEmitterProvider));
            playbackPositionTrackerProvider = DoubleCheck.provider(PlaybackPositionTrackerFactory.create(playerComponent.playerScopeProvider,
                    playlistStoreProvider, playerComponent.eventEmitterProvider, sourceListProvider, playerComponent.exoPlayerProvider,
                    timeUpdateEmitterProvider));
            sourceListenerProvider = SourceListenerFactory.create(playlistModule);
            // Combines the registry, source list, media source builder, seek service and the
            // uncached source and seek listeners.
            sourceTrackerProvider = DoubleCheck.provider(SourceTrackerFactory.create(playlistStoreProvider, sourceRegistryProvider, sourceListProvider,
                    playerComponent.eventEmitterProvider, mediaSourceBuilderProvider, sourceListenerProvider, seekServiceProvider,
                    seekListenerProvider));
            // Pairs the source list with the player-level buffer state.
            bufferControllerProvider = DoubleCheck.provider(BufferControllerFactory.create(sourceListProvider, playerComponent.bufferStateProvider));
            // Uses the player's load control; the playback session takes it.
            bufferConfigHandlerProvider = DoubleCheck.provider(BufferConfigHandlerFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    playerComponent.loadControlProvider));
            seekingStateProvider = DoubleCheck.provider(SeekingStateFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    playerComponent.eventEmitterProvider, sourceListProvider, playerComponent.exoPlayerProvider,
                    playerComponent.dataSourceProvider));
            manifestUpdaterProvider = DoubleCheck.provider(ManifestUpdaterFactory.create(playlistStoreProvider, sourceListProvider, playerComponent.exoPlayerProvider));
            mediaTrackControllerProvider = DoubleCheck.provider(MediaTrackControllerFactory.create(playerComponent.playerScopeProvider, playlistStoreProvider,
                    sourceListProvider, playerComponent.eventEmitterProvider, playerComponent.exoPlayerProvider));
            subtitleRendererProvider = DoubleCheck.provider(SubtitleRendererFactory.create(playlistStoreProvider, playerComponent.playerScopeProvider,
                    subtitleTrackControllerProvider));
            // Built from the seek handler and player config; the timeline seek handler on the next
            // statement takes it.
            seekConfigProvider = DoubleCheck.provider(SeekConfigFactory.create(seekHandlerProvider, playerComponent.playerConfigProvider));
            timelineSeekHandlerProvider = DoubleCheck.provider(TimelineSeekHandlerFactory.create(playlistStoreProvider, sourceListProvider,
                    playerComponent.playerScopeProvider, seekHandlerProvider, timeShiftHandlerProvider, timeServiceProvider,
                    seekConfigProvider));
            // More uncached listener providers from the module; all four go only to the playback
            // session.
            adListenerProvider = AdListenerFactory.create(playlistModule);
            qualityListenerProvider = QualityListenerFactory.create(playlistModule);
            bufferListenerProvider = BufferListenerFactory.create(playlistModule);
            audioListenerProvider = AudioListenerFactory.create(playlistModule);
            // The playback session is returned by getPlaybackSession and takes 27 providers, so it
            // is wired after all of them.
            playbackSessionProvider = DoubleCheck.provider(PlaybackSessionFactory.create(playlistConfigProvider, playlistStoreProvider,
                    playerComponent.eventEmitterProvider, sourceRegistryProvider, sourceListProvider, mediaSourceBuilderProvider,
                    playlistApiProvider, playbackMetricsProvider, playlistTrackerProvider, volumeControllerProvider,
                    seekControllerProvider, playbackPositionTrackerProvider, sourceTrackerProvider, bufferControllerProvider,
                    bufferConfigHandlerProvider, seekingStateProvider, manifestUpdaterProvider, mediaTrackControllerProvider,
                    subtitleRendererProvider, timeUpdateEmitterProvider, timelineSeekHandlerProvider,
                    playerComponent.analyticsServiceProvider, sourceListenerProvider, adListenerProvider,
                    qualityListenerProvider, bufferListenerProvider, audioListenerProvider));
            // Combines time and seek services with the main handler and player config; the ad
            // service takes it.
            adEventTrackerProvider = DoubleCheck.provider(AdEventTrackerFactory.create(playerComponent.eventEmitterProvider, timeServiceProvider,
                    playlistStoreProvider, playerComponent.playerScopeProvider, seekServiceProvider,
                    playerComponent.mainHandlerProvider, playerComponent.playerConfigProvider));
            // Read only by the ad break scheduler.
            adBreakTimeProvider = DoubleCheck.provider(AdBreakTimeFactory.create(playlistStoreProvider, playerComponent.eventEmitterProvider,
                    timeServiceProvider, seekServiceProvider));
            // adItemQueueProvider is assigned inside the argument from the timeline and event
            // emitter; the item loader is its sole consumer, and the break scheduler takes the
            // loader.
            adItemLoaderProvider = DoubleCheck.provider(AdItemLoaderFactory.create(adItemQueueProvider = DoubleCheck.provider(AdItemQueueFactory.create(timelineProvider, playerComponent.eventEmitterProvider))));
            // Needs the break time, ad config, timeline and item loader, all assigned above.
            adBreakSchedulerProvider = DoubleCheck.provider(AdBreakSchedulerFactory.create(playerComponent.playerScopeProvider, timeServiceProvider,
                    playerComponent.eventEmitterProvider, adBreakTimeProvider, playlistStoreProvider, adConfigProvider,
                    timelineProvider, playerComponent.playerConfigProvider, adItemLoaderProvider));
            // One ads-manager state per playlist, passed to both the loader listener and the ads
            // loader so the two share it.
            adsManagerStateProvider = DoubleCheck.provider(AdsManagerStateFactory.create(playerComponent.playerScopeProvider));
            adsLoaderListenerProvider = DoubleCheck.provider(AdsLoaderListenerFactory.create(playerComponent.playerScopeProvider,
                    playerComponent.eventEmitterProvider, adsManagerStateProvider));
            adRequestProvider = DoubleCheck.provider(AdRequestFactory.create());
            adTagResolverProvider = DoubleCheck.provider(AdTagResolverFactory.create(playlistStoreProvider, playerComponent.playerScopeProvider,
                    playerComponent.playerConfigProvider));
            // Takes fourteen providers, mixing player-level ad helper, settings, view group and
            // SDK with this playlist's manager state, loader listener, request and tag resolver.
            adsLoaderProvider = DoubleCheck.provider(AdsLoaderFactory.create(playerComponent.adsHelperProvider, playerComponent.playerScopeProvider,
                    playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.playerConfigProvider,
                    playerComponent.adsSettingsProvider, timeServiceProvider, seekServiceProvider, playerComponent.adViewGroupProvider,
                    adsManagerStateProvider, adsLoaderListenerProvider, adRequestProvider, adTagResolverProvider,
                    playerComponent.adSdkProvider));
            // Combines the event tracker, break scheduler and ads loader; every ad session's
            // player events, playback controller and session object read it.
            adServiceProvider = DoubleCheck.provider(AdServiceFactory.create(playerComponent.eventEmitterProvider, adEventTrackerProvider,
                    adBreakSchedulerProvider, adsLoaderProvider));
            // Not consumed within this method; each source level passes it to its source bundle.
            subtitleListenerProvider = SubtitleListenerFactory.create(playlistModule);
            // Read by every source's license requester, DRM session manager and thumbnail cache,
            // so those share one instance per playlist.
            deviceCapabilitiesProvider = DoubleCheck.provider(DeviceCapabilitiesFactory.create());
            // drmSessionCacheProvider is assigned inline and is the decoder info's sole input;
            // each source's DRM session manager reads the decoder info.
            decoderInfoProvider = DoubleCheck.provider(DecoderInfoFactory.create(drmSessionCacheProvider = DoubleCheck.provider(DrmSessionCacheFactory.create())));
            // Built from the player's playback timer, context, ExoMedia provider and event
            // emitter; each source's manifest timeline reads it.
            frameRateControllerProvider = DoubleCheck.provider(FrameRateControllerFactory.create(playerComponent.playbackTimerProvider,
                    playerComponent.contextProvider, playerComponent.exoMediaProvider, playerComponent.eventEmitterProvider));
        }

        /**
         * The cast is needed because the field is raw; the first call builds the registry and
         * later calls return the same registry for this playlist.
         */
        @Override
        public SourceRegistry getSourceRegistry() {
            return (SourceRegistry) sourceRegistryProvider.get();
        }

        /**
         * Returns the one playback session cached for this playlist.
         */
        @Override
        public PlaybackSession getPlaybackSession() {
            return (PlaybackSession) playbackSessionProvider.get();
        }

        /**
         * Returns a new factory on each call, but every one binds the same player and playlist, so
         * sources created through any of them share this playlist's providers.
         */
        @Override
        public PlaylistSourceState.Factory getSourceStateFactory() {
            return new SourceComponentFactory(playerComponent, playlistComponent);
        }
    }

    /**
     * Per-source graph created by SourceComponentFactory.create from a source id, source event
     * emitter and live config. Providers are cached per instance, so two states created with the
     * same id get two separate source stores, translators and DRM session managers.
     */
    private static final class SourceComponentImpl implements PlaylistSourceState {
        private Provider webvttParserProvider;
        private Provider keyRequestParserProvider;
        private Provider keyRequestHandlerProvider;
        private Provider licenseRequesterProvider;
        private Provider httpClientProvider;
        private Provider licenseHttpServiceProvider;
        private Provider drmSessionManagerProvider;
        private Provider videoCodecFilterProvider;
        private Provider audioCodecFilterProvider;
        private Provider subtitleCodecFilterProvider;
        private Provider codecFilterProvider;
        private Provider httpRequestHandlerProvider;
        private Provider sourceLiveConfigProvider;
        private Provider liveRequestHandlerProvider;
        private Provider networkCacheProvider;
        private Provider mediaPeriodTrackerProvider;
        private Provider loadErrorPolicyProvider;
        private Provider retryConfigProvider;
        private Provider sourceNetworkProvider;
        private Provider videoQualityTrackerProvider;
        private Provider seekableRangeProvider;
        private Provider seekTargetProvider;
        private Provider thumbnailCacheProvider;
        private Provider thumbnailParserProvider;
        private Provider thumbnailLoaderProvider;
        private Provider thumbnailServiceProvider;
        private Provider liveWindowProvider;
        private Provider playbackStateTrackerProvider;
        private Provider manifestTimelineProvider;
        private Provider sourceIdProvider;
        private Provider bufferSettingsProvider;
        private Provider sourceStoreConfigProvider;
        private Provider bufferSettingsHandlerProvider;
        private Provider sourceStoreProvider;
        private Provider mediaTrackStateProvider;
        private Provider sourceEventEmitterProvider;
        private Provider mediaTrackSwitcherProvider;
        private Provider providedSessionProvider;
        private Provider videoTrackListenerProvider;
        private Provider sourceTimeProvider;
        private Provider subtitleCueTrackerProvider;
        private Provider sourceConfigHandlerProvider;
        private Provider subtitleTrackListenerProvider;
        private Provider mediaFormatFilterProvider;
        private Provider subtitleTrackStateProvider;
        private Provider localStorageProvider;
        private Provider audioQualityTrackerProvider;
        private Provider videoTrackTranslatorProvider;
        private Provider audioTrackChangeTrackerProvider;
        private Provider mediaTrackIdProvider;
        private Provider audioTrackListenerProvider;
        private Provider subtitleTrackTranslatorProvider;
        private Provider audioQualityStateProvider;
        private Provider audioQualityTranslatorProvider;
        private Provider mediaTrackSyncProvider;
        private Provider audioTrackIdProvider;
        private Provider sourceBundleProvider;
        private Provider audioTrackTranslatorProvider;
        private Provider mediaTrackTranslatorProvider;
        private Provider manifestParserProvider;
        private Provider segmentBufferProvider;
        private Provider bufferTrackerProvider;
        private Provider mediaTrackSelectionProvider;
        private Provider sourceLoaderProvider;
        private Provider drmSchemeProvider;
        private Provider drmSessionHandlerProvider;
        /**
         * Same object as this; no provider in this class reads it.
         */
        private final SourceComponentImpl sourceComponent = this;
        private final PlayerComponentImpl playerComponent;
        private final PlaylistComponentImpl playlistComponent;

        /**
         * The constructor stores the parents before calling this. sourceIdProvider,
         * sourceEventEmitterProvider and sourceLiveConfigProvider are assigned at their first use,
         * not at the top, so any statement placed above those points cannot pass them.
         */
        private void initialize(String sourceId, SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
            // sourceIdProvider is assigned inside the argument, making it the first field set;
            // most later providers take it.
            sourceStoreConfigProvider = DoubleCheck.provider(SourceStoreConfigFactory.create(sourceIdProvider = InstanceFactory.create(sourceId)));
            // Built over the playlist store, so each source store chains through the playlist
            // store to the root store.
            sourceStoreProvider = DoubleCheck.provider(SourceStoreFactory.create(playlistComponent.playlistStoreProvider, sourceStoreConfigProvider));
            // sourceEventEmitterProvider is assigned inline and combined with the player-level
            // event emitter into the provided session, which most trackers, listeners, the DRM
            // manager and local storage take.
            providedSessionProvider = DoubleCheck.provider(ProvidedSessionFactory.create(sourceEventEmitterProvider = InstanceFactory.create(sourceEventEmitter), playerComponent.eventEmitterProvider));
            sourceTimeProvider = DoubleCheck.provider(SourceTimeFactory.create(playerComponent.playerScopeProvider, sourceStoreProvider, providedSessionProvider));
            // Read by the source loader.
            sourceConfigHandlerProvider = DoubleCheck.provider(SourceConfigHandlerFactory.create(sourceIdProvider, providedSessionProvider, sourceStoreProvider,
                    playlistComponent.sourceListProvider));
            // Built from the ExoMedia provider; the video track translator and audio quality
            // translator share it.
            mediaFormatFilterProvider = DoubleCheck.provider(MediaFormatFilterFactory.create(playerComponent.exoMediaProvider));
            // Context plus provided session; shared by the translators, DRM, license requester,
            // thumbnail service, network cache and source bundle.
            localStorageProvider = DoubleCheck.provider(LocalStorageFactory.create(playerComponent.contextProvider, providedSessionProvider));
            videoTrackTranslatorProvider = DoubleCheck.provider(VideoTrackTranslatorFactory.create(sourceIdProvider, playlistComponent.sourceListProvider,
                    mediaFormatFilterProvider, localStorageProvider));
            // No inputs; only the subtitle track translator reads it.
            mediaTrackIdProvider = DoubleCheck.provider(MediaTrackIdFactory.create());
            subtitleTrackTranslatorProvider = DoubleCheck.provider(SubtitleTrackTranslatorFactory.create(playerComponent.playerConfigProvider, sourceIdProvider,
                    playlistComponent.sourceListProvider, mediaTrackIdProvider));
            audioQualityTranslatorProvider = DoubleCheck.provider(AudioQualityTranslatorFactory.create(sourceIdProvider, playlistComponent.sourceListProvider,
                    mediaFormatFilterProvider, localStorageProvider));
            // No inputs; shared by the audio track translator, media track selection and source
            // bundle.
            audioTrackIdProvider = DoubleCheck.provider(AudioTrackIdFactory.create());
            // The local aliases audioTrackTranslatorProvider for the combined translator on the
            // next statement.
            Provider provider = audioTrackTranslatorProvider = DoubleCheck.provider(AudioTrackTranslatorFactory.create(sourceIdProvider,
                    playlistComponent.sourceListProvider, audioQualityTranslatorProvider, localStorageProvider, audioTrackIdProvider));
            // Combines the video, subtitle and audio translators; the source loader and media
            // track switcher use it.
            mediaTrackTranslatorProvider = DoubleCheck.provider(MediaTrackTranslatorFactory.create(sourceIdProvider, sourceStoreProvider,
                    videoTrackTranslatorProvider, subtitleTrackTranslatorProvider, provider, providedSessionProvider));
            // provider1 aliases the manifest parser; the segment buffer, live request handler and
            // source bundle all read it.
            Provider provider1 = manifestParserProvider = DoubleCheck.provider(ManifestParserFactory.create(playerComponent.exoMediaProvider));
            segmentBufferProvider = DoubleCheck.provider(SegmentBufferFactory.create(sourceIdProvider, sourceStoreProvider, provider1));
            // Combines the segment buffer with the player's ExoPlayer and codec info.
            bufferTrackerProvider = DoubleCheck.provider(BufferTrackerFactory.create(sourceIdProvider, sourceStoreProvider, playerComponent.playerScopeProvider,
                    segmentBufferProvider, playerComponent.exoPlayerProvider, providedSessionProvider, playerComponent.codecInfoProvider));
            mediaTrackSelectionProvider = DoubleCheck.provider(MediaTrackSelectionFactory.create(sourceIdProvider, sourceStoreProvider, audioTrackIdProvider));
            // Needs ten providers, including the config handler, translator, buffer tracker and
            // track selection, all assigned above; the source network and source bundle use it.
            sourceLoaderProvider = DoubleCheck.provider(SourceLoaderFactory.create(sourceIdProvider, playerComponent.playerScopeProvider, sourceStoreProvider,
                    playerComponent.exoPlayerProvider, sourceConfigHandlerProvider, mediaTrackTranslatorProvider, bufferTrackerProvider,
                    mediaTrackSelectionProvider, playerComponent.trackSelectorProvider, providedSessionProvider));
            drmSchemeProvider = DoubleCheck.provider(DrmSchemeFactory.create());
            // Uses the player's audio manager and scope; the key request handler and license
            // requester share it.
            drmSessionHandlerProvider = DoubleCheck.provider(DrmSessionHandlerFactory.create(playerComponent.audioManagerProvider, playerComponent.playerScopeProvider));
            // webvttParserProvider is assigned inline as the key request parser's input; provider2
            // aliases the parser for the handler below.
            Provider provider2 = keyRequestParserProvider = DoubleCheck.provider(KeyRequestParserFactory.create(webvttParserProvider = DoubleCheck.provider(WebvttParserFactory.create())));
            keyRequestHandlerProvider = DoubleCheck.provider(KeyRequestHandlerFactory.create(drmSessionHandlerProvider, provider2, localStorageProvider));
            licenseRequesterProvider = DoubleCheck.provider(LicenseRequesterFactory.create(playerComponent.playerScopeProvider, drmSessionHandlerProvider,
                    localStorageProvider, playlistComponent.deviceCapabilitiesProvider));
            // httpClientProvider is assigned inline and read again by the live request handler, so
            // both share one client per source.
            licenseHttpServiceProvider = DoubleCheck.provider(LicenseHttpServiceFactory.create(httpClientProvider = DoubleCheck.provider(HttpClientFactory.create())));
            // Takes fifteen providers spanning all three levels, including the playlist's decoder
            // info and device capabilities and the player's screen info.
            drmSessionManagerProvider = DoubleCheck.provider(DrmSessionManagerFactory.create(sourceIdProvider, playerComponent.playerScopeProvider,
                    sourceStoreProvider, providedSessionProvider, playlistComponent.sourceListProvider, playerComponent.playerConfigProvider,
                    playerComponent.exoPlayerProvider, playerComponent.screenInfoProvider,
                    localStorageProvider, drmSchemeProvider, keyRequestHandlerProvider, licenseRequesterProvider,
                    playlistComponent.decoderInfoProvider, playlistComponent.deviceCapabilitiesProvider, licenseHttpServiceProvider));
            // The three codec filters have no inputs. The combined filter wraps all three, and
            // each is also passed alone: subtitle to the seekable range, video to the seek target,
            // audio to the thumbnail service.
            videoCodecFilterProvider = DoubleCheck.provider(VideoCodecFilterFactory.create());
            audioCodecFilterProvider = DoubleCheck.provider(AudioCodecFilterFactory.create());
            // provider3 aliases the subtitle filter for the combined filter; the field is read
            // again by the seekable range.
            Provider provider3 = subtitleCodecFilterProvider = DoubleCheck.provider(SubtitleCodecFilterFactory.create());
            codecFilterProvider = DoubleCheck.provider(CodecFilterFactory.create(videoCodecFilterProvider, audioCodecFilterProvider, provider3));
            httpRequestHandlerProvider = DoubleCheck.provider(HttpRequestHandlerFactory.create(playerComponent.contextProvider, playerComponent.exoMediaProvider,
                    playerComponent.loggerProvider));
            // The live config is wrapped just before its first use by the live request handler;
            // the source bundle reads it again at the end.
            sourceLiveConfigProvider = InstanceFactory.create(config);
            liveRequestHandlerProvider = DoubleCheck.provider(LiveRequestHandlerFactory.create(playerComponent.exoMediaProvider, sourceLiveConfigProvider,
                    playerComponent.licenseCallProvider, manifestParserProvider, httpClientProvider, providedSessionProvider));
            // Built from local storage and the player's ExoPlayer; the source network takes it.
            networkCacheProvider = DoubleCheck.provider(NetworkCacheFactory.create(localStorageProvider, playerComponent.exoPlayerProvider));
            // Read by the source network and the source bundle.
            mediaPeriodTrackerProvider = DoubleCheck.provider(MediaPeriodTrackerFactory.create(sourceIdProvider, sourceStoreProvider, providedSessionProvider));
            // The load error policy and retry config both derive from the player config and go
            // only to the source network.
            loadErrorPolicyProvider = DoubleCheck.provider(LoadErrorPolicyFactory.create(playerComponent.playerConfigProvider));
            retryConfigProvider = DoubleCheck.provider(RetryConfigFactory.create(playerComponent.playerConfigProvider));
            // Takes twelve providers, including the loader, both request handlers, the network
            // cache and media period tracker.
            sourceNetworkProvider = DoubleCheck.provider(SourceNetworkFactory.create(sourceIdProvider, playerComponent.playerConfigProvider,
                    playerComponent.mainHandlerProvider, playlistComponent.sourceListProvider, sourceLoaderProvider,
                    httpRequestHandlerProvider, liveRequestHandlerProvider, networkCacheProvider, mediaPeriodTrackerProvider,
                    loadErrorPolicyProvider, retryConfigProvider,
                    sourceStoreProvider));
            videoQualityTrackerProvider = DoubleCheck.provider(VideoQualityTrackerFactory.create(playerComponent.playerScopeProvider, sourceStoreProvider,
                    providedSessionProvider));
            seekableRangeProvider = DoubleCheck.provider(SeekableRangeFactory.create(playerComponent.playerScopeProvider, sourceIdProvider, sourceStoreProvider,
                    providedSessionProvider, playerComponent.exoPlayerProvider, subtitleCodecFilterProvider));
            seekTargetProvider = DoubleCheck.provider(SeekTargetFactory.create(sourceIdProvider, playerComponent.playerScopeProvider, sourceStoreProvider,
                    providedSessionProvider, playerComponent.exoPlayerProvider, videoCodecFilterProvider));
            // Uses the playlist's device capabilities, so that input is one instance per playlist.
            thumbnailCacheProvider = DoubleCheck.provider(ThumbnailCacheFactory.create(playlistComponent.deviceCapabilitiesProvider));
            // provider4 aliases the thumbnail parser for the loader.
            Provider provider4 = thumbnailParserProvider = DoubleCheck.provider(ThumbnailParserFactory.create());
            thumbnailLoaderProvider = DoubleCheck.provider(ThumbnailLoaderFactory.create(thumbnailCacheProvider, provider4));
            thumbnailServiceProvider = DoubleCheck.provider(ThumbnailServiceFactory.create(sourceIdProvider, playerComponent.playerScopeProvider,
                    sourceStoreProvider, providedSessionProvider, playerComponent.exoPlayerProvider, audioCodecFilterProvider,
                    thumbnailLoaderProvider, localStorageProvider));
            liveWindowProvider = DoubleCheck.provider(LiveWindowFactory.create(sourceIdProvider, sourceStoreProvider, providedSessionProvider,
                    playerComponent.exoPlayerProvider));
            playbackStateTrackerProvider = DoubleCheck.provider(PlaybackStateTrackerFactory.create(sourceIdProvider, playerComponent.playerScopeProvider,
                    sourceStoreProvider, providedSessionProvider, playerComponent.exoPlayerProvider));
            // Combines the playlist store, source list and frame rate controller with the provided
            // session.
            manifestTimelineProvider = DoubleCheck.provider(ManifestTimelineFactory.create(sourceIdProvider, playerComponent.playerConfigProvider,
                    playlistComponent.playlistStoreProvider, playlistComponent.sourceListProvider,
                    playlistComponent.frameRateControllerProvider, providedSessionProvider));
            // provider5 aliases the buffer settings built over the player's load control; the
            // handler on the next statement takes it.
            Provider provider5 = bufferSettingsProvider = DoubleCheck.provider(BufferSettingsFactory.create(sourceIdProvider, sourceStoreProvider,
                    playerComponent.loadControlProvider));
            bufferSettingsHandlerProvider = DoubleCheck.provider(BufferSettingsHandlerFactory.create(sourceStoreProvider, provider5));
            mediaTrackStateProvider = DoubleCheck.provider(MediaTrackStateFactory.create(sourceIdProvider, sourceStoreProvider));
            mediaTrackSwitcherProvider = DoubleCheck.provider(MediaTrackSwitcherFactory.create(sourceIdProvider, sourceStoreProvider,
                    mediaTrackTranslatorProvider, playerComponent.exoPlayerProvider));
            // The video, subtitle and audio track listeners each take the player-level track
            // selector and scope, so every source's listeners observe one shared selector.
            videoTrackListenerProvider = DoubleCheck.provider(VideoTrackListenerFactory.create(sourceStoreProvider, providedSessionProvider,
                    playerComponent.trackSelectorProvider, playerComponent.playerScopeProvider));
            subtitleCueTrackerProvider = DoubleCheck.provider(SubtitleCueTrackerFactory.create(playerComponent.playerScopeProvider, sourceStoreProvider,
                    providedSessionProvider));
            subtitleTrackListenerProvider = DoubleCheck.provider(SubtitleTrackListenerFactory.create(sourceStoreProvider, providedSessionProvider,
                    playerComponent.trackSelectorProvider, playerComponent.playerScopeProvider));
            subtitleTrackStateProvider = DoubleCheck.provider(SubtitleTrackStateFactory.create(sourceIdProvider, sourceStoreProvider,
                    playerComponent.playerScopeProvider));
            audioQualityTrackerProvider = DoubleCheck.provider(AudioQualityTrackerFactory.create(playerComponent.playerScopeProvider, sourceStoreProvider,
                    providedSessionProvider));
            audioTrackChangeTrackerProvider = DoubleCheck.provider(AudioTrackChangeTrackerFactory.create(playerComponent.playerScopeProvider,
                    sourceStoreProvider, providedSessionProvider));
            audioTrackListenerProvider = DoubleCheck.provider(AudioTrackListenerFactory.create(sourceStoreProvider, playerComponent.trackSelectorProvider,
                    playerComponent.playerScopeProvider));
            audioQualityStateProvider = DoubleCheck.provider(AudioQualityStateFactory.create(sourceIdProvider, sourceStoreProvider,
                    playerComponent.playerScopeProvider));
            mediaTrackSyncProvider = DoubleCheck.provider(MediaTrackSyncFactory.create(sourceIdProvider, playerComponent.playerScopeProvider,
                    playlistComponent.sourceListProvider, sourceStoreProvider, providedSessionProvider, playerComponent.exoPlayerProvider));
            // The source bundle is returned by getSourceState and takes 32 providers, so it comes
            // after all of them. It also receives the playlist-level subtitle listener provider,
            // which is not cached at that level.
            sourceBundleProvider = DoubleCheck.provider(SourceBundleFactory.create(playerComponent.exoPlayerProvider, sourceStoreProvider,
                    playlistComponent.subtitleListenerProvider, sourceTimeProvider, sourceLoaderProvider, drmSessionManagerProvider,
                    codecFilterProvider, sourceNetworkProvider, videoQualityTrackerProvider, seekableRangeProvider,
                    seekTargetProvider, thumbnailServiceProvider, liveWindowProvider, playbackStateTrackerProvider,
                    manifestTimelineProvider, manifestParserProvider, bufferSettingsHandlerProvider, mediaPeriodTrackerProvider,
                    mediaTrackStateProvider, mediaTrackSwitcherProvider, videoTrackListenerProvider, subtitleCueTrackerProvider,
                    subtitleTrackListenerProvider, subtitleTrackStateProvider, audioTrackIdProvider, audioQualityTrackerProvider,
                    audioTrackChangeTrackerProvider, audioTrackListenerProvider, audioQualityStateProvider, localStorageProvider,
                    mediaTrackSyncProvider, sourceLiveConfigProvider));
        }

        /**
         * The parents are stored before initialize, because initialize reads their fields
         * throughout.
         */
        private SourceComponentImpl(PlayerComponentImpl playerComponent, PlaylistComponentImpl playlistComponent, String sourceId,
                SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
            this.playerComponent = playerComponent;
            this.playlistComponent = playlistComponent;
            initialize(sourceId, sourceEventEmitter, config);
        }

        /**
         * Returns the one source bundle cached for this source state.
         */
        @Override
        public SourceBundle getSourceState() {
            return (SourceBundle) sourceBundleProvider.get();
        }
    }

    /**
     * Ad-session graph built by SessionComponentFactory.create with no arguments. Its inputs come
     * from the player's ad player, view group, event emitter, scope and config and from the
     * playlist's ad service, store, time service and timeline; its seven providers are cached per
     * session.
     */
    private static final class SessionComponentImpl implements SourceSession {
        private Provider adViewControllerProvider;
        private Provider adPlayerEventProvider;
        private Provider adEventEmitterProvider;
        private Provider adPlaybackControllerProvider;
        private Provider adTimeControllerProvider;
        private Provider adOverlayProvider;
        private Provider adPlayerSessionProvider;
        private final SessionComponentImpl sessionComponent = this;
        private final PlayerComponentImpl playerComponent;
        private final PlaylistComponentImpl playlistComponent;

        /**
         * Order follows the dependencies: the ad event emitter precedes the playback controller,
         * the playback controller and player events precede the time controller, and all precede
         * the session object.
         */
        private void initialize() {
            // Uses the player's context, ad player and ad view group.
            adViewControllerProvider = DoubleCheck.provider(AdViewControllerFactory.create(playerComponent.contextProvider, playerComponent.adPlayerProvider,
                    playerComponent.adViewGroupProvider));
            // Joins the player's ad player and event emitter with the playlist's ad service.
            adPlayerEventProvider = DoubleCheck.provider(AdPlayerEventFactory.create(playerComponent.adPlayerProvider, playerComponent.eventEmitterProvider,
                    playlistComponent.adServiceProvider));
            adEventEmitterProvider = DoubleCheck.provider(AdEventEmitterFactory.create(playerComponent.eventEmitterProvider));
            adPlaybackControllerProvider = DoubleCheck.provider(AdPlaybackControllerFactory.create(playerComponent.adPlayerProvider,
                    playerComponent.eventEmitterProvider, playlistComponent.adServiceProvider, adEventEmitterProvider));
            // Combines playlist store and time service with this session's playback controller and
            // player events.
            adTimeControllerProvider = DoubleCheck.provider(AdTimeControllerFactory.create(playlistComponent.playlistStoreProvider,
                    playerComponent.eventEmitterProvider, playerComponent.playerScopeProvider, playerComponent.playerConfigProvider,
                    playlistComponent.timeServiceProvider, adPlaybackControllerProvider, adPlayerEventProvider,
                    playerComponent.adViewGroupProvider));
            // Uses the player's ad player and view group with the playlist's timeline.
            adOverlayProvider = DoubleCheck.provider(AdOverlayFactory.create(playerComponent.adPlayerProvider, playlistComponent.timelineProvider,
                    playerComponent.adViewGroupProvider));
            // Gathers the five session providers with the ad player and ad service.
            adPlayerSessionProvider = DoubleCheck.provider(AdPlayerSessionFactory.create(playerComponent.adPlayerProvider, adViewControllerProvider,
                    adPlayerEventProvider, adPlaybackControllerProvider, adTimeControllerProvider, adOverlayProvider,
                    playlistComponent.adServiceProvider));
        }

        /**
         * Returns the one ad player session cached for this session level.
         */
        @Override
        public AdPlayerSession getAdPlayerSession() {
            return (AdPlayerSession) adPlayerSessionProvider.get();
        }

        /**
         * The parents are stored before initialize, which reads their fields.
         */
        private SessionComponentImpl(PlayerComponentImpl playerComponent, PlaylistComponentImpl playlistComponent) {
            this.playerComponent = playerComponent;
            this.playlistComponent = playlistComponent;
            initialize();
        }
    }

    /**
     * Holds only the parent references, so each create call builds an unrelated source level over
     * the same player and playlist.
     */
    private static final class SourceComponentFactory implements PlaylistSourceState.Factory {
        private final PlayerComponentImpl playerComponent;
        private final PlaylistComponentImpl playlistComponent;

        /**
         * Each argument is checked before the source level is built, so a null fails here with a
         * NullPointerException; each call returns a new component.
         */
        @Override
        public PlaylistSourceState create(String sourceId, SourceEventEmitter sourceEventEmitter, SourceLiveConfig config) {
            Preconditions.checkNotNull(sourceId);
            Preconditions.checkNotNull(sourceEventEmitter);
            Preconditions.checkNotNull(config);
            return new SourceComponentImpl(playerComponent, playlistComponent, sourceId, sourceEventEmitter, config);
        }

        private SourceComponentFactory(PlayerComponentImpl playerComponent, PlaylistComponentImpl playlistComponent) {
            this.playerComponent = playerComponent;
            this.playlistComponent = playlistComponent;
        }
    }

    /**
     * Holds only the parent references; each create builds a separate session level.
     */
    private static final class SessionComponentFactory implements SourceSession.Factory {
        private final PlayerComponentImpl playerComponent;
        private final PlaylistComponentImpl playlistComponent;

        /**
         * There are no arguments to check; each call returns a new session.
         */
        @Override
        public SourceSession create() {
            return new SessionComponentImpl(playerComponent, playlistComponent);
        }

        private SessionComponentFactory(PlayerComponentImpl playerComponent, PlaylistComponentImpl playlistComponent) {
            this.playerComponent = playerComponent;
            this.playlistComponent = playlistComponent;
        }
    }

    /**
     * Holds only the player reference; each create builds a separate playlist level over it.
     */
    private static final class PlaylistComponentFactory implements VodPlaylistProvider.Factory {
        private final PlayerComponentImpl playerComponent;

        /**
         * Only the config is checked. A new PlaylistModule is made per playlist, so that
         * playlist's listener factories draw on a module that no other playlist uses.
         */
        @Override
        public VodPlaylistProvider create(PlaylistConfig config) {
            Preconditions.checkNotNull(config);
            return new PlaylistComponentImpl(playerComponent, new PlaylistModule(), config);
        }

        private PlaylistComponentFactory(PlayerComponentImpl playerComponent) {
            this.playerComponent = playerComponent;
        }
    }
}
