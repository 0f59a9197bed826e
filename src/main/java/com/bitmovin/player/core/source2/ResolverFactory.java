/*
 * Builds MuteController objects from a ScopeProvider, a PlayerStateStore, an EventEmitter2 and the
 * ExoPlayerAdapter. Each get resolves all four providers in that order and passes them through
 * newInstance to the constructor.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.PlayerStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResolverFactory implements Factory<MuteController> {
  private final Provider<ScopeProvider> scopeProvider;

  /**
   * This is a PlayerStateStore, a different type from the StateStore used by the sibling
   * factories, so the two cannot be substituted for each other.
   */
  private final Provider<PlayerStateStore> playerStateStoreProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<ExoPlayerAdapter> exoPlayerAdapterProvider;

  public ResolverFactory(Provider<ScopeProvider> scopeProvider,
      Provider<PlayerStateStore> playerStateStoreProvider,
      Provider<EventEmitter2> eventEmitterProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider) {
    this.scopeProvider = scopeProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.exoPlayerAdapterProvider = exoPlayerAdapterProvider;
  }

  @Override
  public MuteController get() {
    // Each call builds a new controller. Its dependencies are shared only if their providers
    // return the same instance.
    return newInstance(scopeProvider.get(), playerStateStoreProvider.get(), eventEmitterProvider.get(), exoPlayerAdapterProvider.get());
  }

  public static ResolverFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<PlayerStateStore> playerStateStoreProvider,
      Provider<EventEmitter2> eventEmitterProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider) {
    return new ResolverFactory(scopeProvider, playerStateStoreProvider, eventEmitterProvider, exoPlayerAdapterProvider);
  }

  public static MuteController newInstance(ScopeProvider scopeProvider,
      PlayerStateStore playerStateStore, EventEmitter2 eventEmitter2,
      ExoPlayerAdapter exoPlayerAdapter) {
    return new MuteController(scopeProvider, playerStateStore, eventEmitter2, exoPlayerAdapter);
  }
}
