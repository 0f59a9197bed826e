/*
 * Dagger factory that assembles an AdScheduleController from eight dependencies: the state store,
 * the event emitter, a ScopeProvider, the PlayerConfig, a TimeService, an AdManager, an AdPlayer2
 * and an AdViewGroupHolder. The AdManager, AdPlayer2, AdViewGroupHolder and ScopeProvider are the
 * types produced by PlayerCoreProvider, PlayerSupportProvider, ServiceLocatorProvider and
 * ScopeProviderFactory in this package. Providers are kept unresolved until get(), which resolves
 * them all and passes the values to AdModule.Companion.createAdManager.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.ads.AdManager;
import com.bitmovin.player.core.ads.AdPlayer2;
import com.bitmovin.player.core.ads.AdScheduleController;
import com.bitmovin.player.core.ads.AdViewGroupHolder;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.timeshift.TimeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerControllerProvider implements Factory<AdScheduleController> {
  private final Provider<StateStore> stateStoreProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<ScopeProvider> scopeProviderProvider;

  private final Provider<PlayerConfig> playerConfigProvider;

  private final Provider<TimeService> timeServiceProvider;

  private final Provider<AdManager> adManagerProvider;

  private final Provider<AdPlayer2> adPlayerProvider;

  private final Provider<AdViewGroupHolder> adViewGroupHolderProvider;

  /**
   * Each parameter is stored in the field of the same name; the order of parameters here, in both
   * newInstance overloads and in createAdManager must stay aligned, because callers pass the
   * values by position.
   */
  public PlayerControllerProvider(Provider<StateStore> stateStoreProvider,
      Provider<EventEmitter2> eventEmitterProvider, Provider<ScopeProvider> scopeProviderProvider,
      Provider<PlayerConfig> playerConfigProvider, Provider<TimeService> timeServiceProvider,
      Provider<AdManager> adManagerProvider, Provider<AdPlayer2> adPlayerProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider) {
    this.stateStoreProvider = stateStoreProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.scopeProviderProvider = scopeProviderProvider;
    this.playerConfigProvider = playerConfigProvider;
    this.timeServiceProvider = timeServiceProvider;
    this.adManagerProvider = adManagerProvider;
    this.adPlayerProvider = adPlayerProvider;
    this.adViewGroupHolderProvider = adViewGroupHolderProvider;
  }

  @Override
  public AdScheduleController get() {
    // Resolution happens in parameter order, starting with the StateStore; if one provider throws,
    // the rest are never queried and no controller is built.
    return newInstance(stateStoreProvider.get(), eventEmitterProvider.get(), scopeProviderProvider.get(), playerConfigProvider.get(), timeServiceProvider.get(), adManagerProvider.get(), adPlayerProvider.get(), adViewGroupHolderProvider.get());
  }

  /**
   * Builds a factory from providers without resolving any of them, so it is cheap to create before
   * the dependencies exist.
   */
  public static PlayerControllerProvider newInstance(Provider<StateStore> stateStoreProvider,
      Provider<EventEmitter2> eventEmitterProvider, Provider<ScopeProvider> scopeProviderProvider,
      Provider<PlayerConfig> playerConfigProvider, Provider<TimeService> timeServiceProvider,
      Provider<AdManager> adManagerProvider, Provider<AdPlayer2> adPlayerProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider) {
    return new PlayerControllerProvider(stateStoreProvider, eventEmitterProvider, scopeProviderProvider, playerConfigProvider, timeServiceProvider, adManagerProvider, adPlayerProvider, adViewGroupHolderProvider);
  }

  /**
   * Builds the controller directly from already-resolved values, skipping the providers entirely;
   * useful where the caller holds the instances.
   */
  public static AdScheduleController newInstance(StateStore stateStore, EventEmitter2 eventEmitter2,
      ScopeProvider scopeProvider, PlayerConfig playerConfig, TimeService timeService,
      AdManager adManager, AdPlayer2 adPlayer2, AdViewGroupHolder adViewGroupHolder) {
    // The result of createAdManager must be non-null, otherwise checkNotNullFromProvides throws a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AdModule.Companion.createAdManager(stateStore, eventEmitter2, scopeProvider, playerConfig, timeService, adManager, adPlayer2, adViewGroupHolder));
  }
}
