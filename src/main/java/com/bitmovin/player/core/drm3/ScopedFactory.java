/*
 * Dagger factory that builds an HlsDrmDataObserver from five injected providers. get pulls one
 * value from each provider and passes them, in constructor order, to newInstance, which creates a
 * new observer on every call. create only wraps the providers, and newInstance can also be called
 * directly with values already resolved. Nothing is cached here.
 */
package com.bitmovin.player.core.drm3;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScopedFactory implements Factory<HlsDrmDataObserver> {
  private final Provider<String> nameProvider;

  private final Provider<ScopeProvider> scopeProvider;

  /**
   * Go by the type parameters: configProvider yields the EventDispatcher, storageProvider the
   * SessionStore and settingsProvider the ExoPlayerAdapter, matching the parameters of
   * newInstance.
   */
  private final Provider<EventDispatcher> configProvider;

  private final Provider<SessionStore> storageProvider;

  private final Provider<ExoPlayerAdapter> settingsProvider;

  public ScopedFactory(
      Provider<String> nameProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<EventDispatcher> configProvider,
      Provider<SessionStore> storageProvider,
      Provider<ExoPlayerAdapter> settingsProvider) {
    this.nameProvider = nameProvider;
    this.scopeProvider = scopeProvider;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public HlsDrmDataObserver get() {
    // Every provider is read on each call, so whether inputs are shared or fresh depends entirely
    // on the providers passed in.
    return newInstance(
        nameProvider.get(),
        scopeProvider.get(),
        configProvider.get(),
        storageProvider.get(),
        settingsProvider.get());
  }

  public static ScopedFactory create(
      Provider<String> nameProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<EventDispatcher> configProvider,
      Provider<SessionStore> storageProvider,
      Provider<ExoPlayerAdapter> settingsProvider) {
    return new ScopedFactory(
        nameProvider, scopeProvider, configProvider, storageProvider, settingsProvider);
  }

  public static HlsDrmDataObserver newInstance(
      String name,
      ScopeProvider scopeProvider,
      EventDispatcher eventDispatcher,
      SessionStore store,
      ExoPlayerAdapter player) {
    return new HlsDrmDataObserver(name, scopeProvider, eventDispatcher, store, player);
  }
}
