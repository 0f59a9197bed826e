/*
 * Builds the local playback service (ExoPlayerAdapter) from eight dependencies: scope, state store, event emitter,
 * ConfigService, ExoPlayerAdapter, SourceProvider, TimeShiftService and SeekService.
 * create stores the providers without resolving them. get resolves all eight in constructor order
 * and passes them through newInstance, and newInstance serves callers that already hold the
 * objects.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.seek.SeekService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModuleManagerFactory implements Factory<ExoPlayerAdapter> {
  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<StateStore> stateStoreProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<ConfigService> configServiceProvider;

  /**
   * The fully qualified name refers to the same ExoPlayerAdapter type the sibling factories
   * import. It is spelled out here only because this file does not import it.
   */
  private final Provider<com.bitmovin.player.core.exo.ExoPlayerAdapter> exoPlayerAdapterProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<TimeShiftService> timeShiftServiceProvider;

  private final Provider<SeekService> timeShiftControllerProvider;

  /**
   * Providers are stored as given, with no null checks, so a missing one shows up only when get
   * runs.
   */
  public ModuleManagerFactory(Provider<ScopeProvider> scopeProvider,
      Provider<StateStore> stateStoreProvider, Provider<EventEmitter2> eventEmitterProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<com.bitmovin.player.core.exo.ExoPlayerAdapter> exoPlayerAdapterProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<TimeShiftService> timeShiftServiceProvider,
      Provider<SeekService> timeShiftControllerProvider) {
    this.scopeProvider = scopeProvider;
    this.stateStoreProvider = stateStoreProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.configServiceProvider = configServiceProvider;
    this.exoPlayerAdapterProvider = exoPlayerAdapterProvider;
    this.sourceProvider = sourceProvider;
    this.timeShiftServiceProvider = timeShiftServiceProvider;
    this.timeShiftControllerProvider = timeShiftControllerProvider;
  }

  @Override
  public ExoPlayerAdapter get() {
    // Every call resolves all eight providers again, left to right. A throwing provider aborts
    // creation after the earlier ones have already been asked.
    return newInstance(scopeProvider.get(), stateStoreProvider.get(), eventEmitterProvider.get(), configServiceProvider.get(), exoPlayerAdapterProvider.get(), sourceProvider.get(), timeShiftServiceProvider.get(), timeShiftControllerProvider.get());
  }

  public static ModuleManagerFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<StateStore> stateStoreProvider, Provider<EventEmitter2> eventEmitterProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<com.bitmovin.player.core.exo.ExoPlayerAdapter> exoPlayerAdapterProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<TimeShiftService> timeShiftServiceProvider,
      Provider<SeekService> timeShiftControllerProvider) {
    return new ModuleManagerFactory(scopeProvider, stateStoreProvider, eventEmitterProvider, configServiceProvider, exoPlayerAdapterProvider, sourceProvider, timeShiftServiceProvider, timeShiftControllerProvider);
  }

  /**
   * The order must match the ExoPlayerAdapter constructor. The eight parameter types are all
   * distinct, so a swap would not compile.
   */
  public static ExoPlayerAdapter newInstance(ScopeProvider scopeProvider, StateStore stateStore,
      EventEmitter2 eventEmitter, ConfigService configService,
      com.bitmovin.player.core.exo.ExoPlayerAdapter exoPlayerAdapter,
      SourceProvider sourceProvider, TimeShiftService timeShiftService,
      SeekService timeShiftController) {
    return new ExoPlayerAdapter(scopeProvider, stateStore, eventEmitter, configService, exoPlayerAdapter, sourceProvider, timeShiftService, timeShiftController);
  }
}
