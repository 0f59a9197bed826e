/*
 * Builds PlayerImpl instances for dependency injection from 21 providers. The constructor only
 * stores the providers. get() resolves each one once per call and hands the values to the static
 * create that takes plain dependencies, which passes them on to the PlayerImpl constructor. Values
 * are matched by position alone, so the parameter lists of the constructor, both create methods
 * and the PlayerImpl call must agree in order.
 */
package com.bitmovin.player.core.playback;

import android.os.Handler;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.drm3.DrmSessionManagerCache;
import com.bitmovin.player.core.ads.LazyVideoAdPlayer;
import com.bitmovin.player.core.ads.AdViewGroupHolder;
import com.bitmovin.player.core.ads2.AdDependencies;
import com.bitmovin.player.core.cast.CastSessionController;
import com.bitmovin.player.core.cast.CastSessionHandler;
import com.bitmovin.player.core.cast.RemoteControlHolder;
import com.bitmovin.player.core.lowlatency.EmptyLowLatencyApi;
import com.bitmovin.player.core.events.PlayerEventEmitter;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.playlist.EmptyPlaylistApi;
import com.bitmovin.player.core.injection.LicenseStatusStore;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.MuteController;
import com.bitmovin.player.core.store.PlayerStateStore;
import com.bitmovin.player.core.storage.PlayerDeficiencyService;
import com.bitmovin.player.core.sync.TimeOffsetProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Suppresses unchecked and raw-type warnings for the whole class, although every Provider in the
 * shown code is parameterized.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerComponentFactory implements Factory<PlayerImpl> {
  // Each field holds a Provider rather than a value, so nothing is resolved until get() runs; the
  // Provider's own binding decides whether repeated calls yield the same object.
  private final Provider<PlayerConfig> configProvider;

  // Supplies the Android Handler handed to PlayerImpl as its second argument.
  private final Provider<Handler> handlerProvider;

  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<PlayerStateStore> playerStateStoreProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<PlayerDeficiencyService> deficiencyServiceProvider;

  // Typed for LicenseStatusStore despite its name; the value lands in the PlayerImpl parameter
  // named injectionFactory.
  private final Provider<LicenseStatusStore> injectionFactoryProvider;

  private final Provider<BufferApi> bufferApiProvider;

  private final Provider<ExoPlayerAdapter> exoPlayerAdapterProvider;

  // The field is the Provider itself; calling get() on it yields the TimeOffsetProvider passed to
  // PlayerImpl.
  private final Provider<TimeOffsetProvider> timeOffsetProvider;

  private final Provider<MuteController> muteControllerProvider;

  // Supplies a DrmSessionManagerCache, passed on as the sessionComponent argument.
  private final Provider<DrmSessionManagerCache> sessionComponentProvider;

  private final Provider<VrApi> vrApiProvider;

  // Supplies an EmptyPlaylistApi, passed on as the factoryComponent argument.
  private final Provider<EmptyPlaylistApi> factoryComponentProvider;

  // Supplies an EmptyLowLatencyApi, passed on as the viewComponent argument.
  private final Provider<EmptyLowLatencyApi> viewComponentProvider;

  private final Provider<AdViewGroupHolder> adViewGroupHolderProvider;

  // Supplies the LazyVideoAdPlayer; like every other dependency it is resolved once per get()
  // call.
  private final Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider;

  private final Provider<AdDependencies> adDependenciesProvider;

  private final Provider<CastSessionController> castSessionControllerProvider;

  private final Provider<RemoteControlHolder> remoteControlHolderProvider;

  // Supplies a CastSessionHandler, passed on as the last PlayerImpl argument, disposableHolder.
  private final Provider<CastSessionHandler> disposableHolderProvider;

  // Stores the providers without calling any of them, so dependencies are first resolved in get();
  // null providers are accepted here and only fail there with NullPointerException.
  public PlayerComponentFactory(
      Provider<PlayerConfig> configProvider,
      Provider<Handler> handlerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<PlayerStateStore> playerStateStoreProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<PlayerDeficiencyService> deficiencyServiceProvider,
      Provider<LicenseStatusStore> injectionFactoryProvider,
      Provider<BufferApi> bufferApiProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider,
      Provider<TimeOffsetProvider> timeOffsetProvider,
      Provider<MuteController> muteControllerProvider,
      Provider<DrmSessionManagerCache> sessionComponentProvider,
      Provider<VrApi> vrApiProvider,
      Provider<EmptyPlaylistApi> factoryComponentProvider,
      Provider<EmptyLowLatencyApi> viewComponentProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider,
      Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider,
      Provider<AdDependencies> adDependenciesProvider,
      Provider<CastSessionController> castSessionControllerProvider,
      Provider<RemoteControlHolder> remoteControlHolderProvider,
      Provider<CastSessionHandler> disposableHolderProvider) {
    // Each final field must be assigned exactly once here, which the compiler enforces.
    this.configProvider = configProvider;
    this.handlerProvider = handlerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.configServiceProvider = configServiceProvider;
    this.deficiencyServiceProvider = deficiencyServiceProvider;
    this.injectionFactoryProvider = injectionFactoryProvider;
    this.bufferApiProvider = bufferApiProvider;
    this.exoPlayerAdapterProvider = exoPlayerAdapterProvider;
    this.timeOffsetProvider = timeOffsetProvider;
    this.muteControllerProvider = muteControllerProvider;
    this.sessionComponentProvider = sessionComponentProvider;
    this.vrApiProvider = vrApiProvider;
    this.factoryComponentProvider = factoryComponentProvider;
    this.viewComponentProvider = viewComponentProvider;
    this.adViewGroupHolderProvider = adViewGroupHolderProvider;
    this.lazyVideoAdPlayerProvider = lazyVideoAdPlayerProvider;
    this.adDependenciesProvider = adDependenciesProvider;
    this.castSessionControllerProvider = castSessionControllerProvider;
    this.remoteControlHolderProvider = remoteControlHolderProvider;
    this.disposableHolderProvider = disposableHolderProvider;
  }

  // Calls each provider's get() left to right in field order and builds a new PlayerImpl; if a
  // provider throws, no PlayerImpl is created and the providers after it are not called.
  @Override
  public PlayerImpl get() {
    return create(
        configProvider.get(),
        handlerProvider.get(),
        eventEmitterProvider.get(),
        playerStateStoreProvider.get(),
        configServiceProvider.get(),
        deficiencyServiceProvider.get(),
        injectionFactoryProvider.get(),
        bufferApiProvider.get(),
        exoPlayerAdapterProvider.get(),
        timeOffsetProvider.get(),
        muteControllerProvider.get(),
        sessionComponentProvider.get(),
        vrApiProvider.get(),
        factoryComponentProvider.get(),
        viewComponentProvider.get(),
        adViewGroupHolderProvider.get(),
        lazyVideoAdPlayerProvider.get(),
        adDependenciesProvider.get(),
        castSessionControllerProvider.get(),
        remoteControlHolderProvider.get(),
        disposableHolderProvider.get());
  }

  // Wraps the providers in a new factory without resolving them; equivalent to calling the
  // constructor.
  public static PlayerComponentFactory create(
      Provider<PlayerConfig> configProvider,
      Provider<Handler> handlerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<PlayerStateStore> playerStateStoreProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<PlayerDeficiencyService> deficiencyServiceProvider,
      Provider<LicenseStatusStore> injectionFactoryProvider,
      Provider<BufferApi> bufferApiProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider,
      Provider<TimeOffsetProvider> timeOffsetProvider,
      Provider<MuteController> muteControllerProvider,
      Provider<DrmSessionManagerCache> sessionComponentProvider,
      Provider<VrApi> vrApiProvider,
      Provider<EmptyPlaylistApi> factoryComponentProvider,
      Provider<EmptyLowLatencyApi> viewComponentProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider,
      Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider,
      Provider<AdDependencies> adDependenciesProvider,
      Provider<CastSessionController> castSessionControllerProvider,
      Provider<RemoteControlHolder> remoteControlHolderProvider,
      Provider<CastSessionHandler> disposableHolderProvider) {
    // Must follow the constructor's parameter order; since all 21 Provider types have distinct
    // type arguments and generics are invariant, swapped arguments here would not compile.
    return new PlayerComponentFactory(
        configProvider,
        handlerProvider,
        eventEmitterProvider,
        playerStateStoreProvider,
        configServiceProvider,
        deficiencyServiceProvider,
        injectionFactoryProvider,
        bufferApiProvider,
        exoPlayerAdapterProvider,
        timeOffsetProvider,
        muteControllerProvider,
        sessionComponentProvider,
        vrApiProvider,
        factoryComponentProvider,
        viewComponentProvider,
        adViewGroupHolderProvider,
        lazyVideoAdPlayerProvider,
        adDependenciesProvider,
        castSessionControllerProvider,
        remoteControlHolderProvider,
        disposableHolderProvider);
  }

  // Constructs PlayerImpl directly from ready values, bypassing the providers; arguments pass
  // through unchanged, so a parameter added to PlayerImpl needs a matching slot here, in get, in
  // the fields and in both parameter lists above.
  public static PlayerImpl create(
      PlayerConfig config,
      Handler handler,
      PlayerEventEmitter eventEmitter,
      PlayerStateStore playerStateStore,
      ConfigService configService,
      PlayerDeficiencyService deficiencyService,
      LicenseStatusStore injectionFactory,
      BufferApi bufferApi,
      ExoPlayerAdapter exoPlayerAdapter,
      TimeOffsetProvider timeOffsetProvider,
      MuteController muteController,
      DrmSessionManagerCache sessionComponent,
      VrApi vrApi,
      EmptyPlaylistApi factoryComponent,
      EmptyLowLatencyApi viewComponent,
      AdViewGroupHolder adViewGroupHolder,
      LazyVideoAdPlayer lazyVideoAdPlayer,
      AdDependencies adDependencies,
      CastSessionController castSessionController,
      RemoteControlHolder remoteControlHolder,
      CastSessionHandler disposableHolder) {
    // Each argument maps onto the PlayerImpl constructor parameter at the same position; names
    // differ in places, such as injectionFactory carrying the LicenseStatusStore.
    return new PlayerImpl(
        config,
        handler,
        eventEmitter,
        playerStateStore,
        configService,
        deficiencyService,
        injectionFactory,
        bufferApi,
        exoPlayerAdapter,
        timeOffsetProvider,
        muteController,
        sessionComponent,
        vrApi,
        factoryComponent,
        viewComponent,
        adViewGroupHolder,
        lazyVideoAdPlayer,
        adDependencies,
        castSessionController,
        remoteControlHolder,
        disposableHolder);
  }
}
