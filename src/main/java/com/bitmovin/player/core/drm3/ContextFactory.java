/*
 * Dagger factory that builds a DrmSessionManagerProvider from a DrmSessionManagerCache, an Android
 * Context, a ConfigService and an EventEmitter2. get resolves each provider once per call and
 * hands the values to newInstance, which constructs a new DrmSessionManagerProvider each time.
 * create only wraps the four providers.
 */
package com.bitmovin.player.core.drm3;

import android.content.Context;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory<DrmSessionManagerProvider> {
  /**
   * The type parameters show what each field supplies. The argument order to newInstance must stay
   * cache, context, config service, emitter.
   */
  private final Provider<DrmSessionManagerCache> componentProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ConfigService> dependencyProvider;

  private final Provider<EventEmitter2> managerProvider;

  public ContextFactory(
      Provider<DrmSessionManagerCache> componentProvider,
      Provider<Context> contextProvider,
      Provider<ConfigService> dependencyProvider,
      Provider<EventEmitter2> managerProvider) {
    this.componentProvider = componentProvider;
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public DrmSessionManagerProvider get() {
    // Two calls to get yield two distinct DrmSessionManagerProvider objects, even when the
    // providers return the same inputs.
    return newInstance(
        componentProvider.get(),
        contextProvider.get(),
        dependencyProvider.get(),
        managerProvider.get());
  }

  public static ContextFactory create(
      Provider<DrmSessionManagerCache> componentProvider,
      Provider<Context> contextProvider,
      Provider<ConfigService> dependencyProvider,
      Provider<EventEmitter2> managerProvider) {
    return new ContextFactory(componentProvider, contextProvider, dependencyProvider, managerProvider);
  }

  public static DrmSessionManagerProvider newInstance(
      DrmSessionManagerCache component,
      Context context,
      ConfigService dependency,
      EventEmitter2 manager) {
    return new DrmSessionManagerProvider(component, context, dependency, manager);
  }
}
