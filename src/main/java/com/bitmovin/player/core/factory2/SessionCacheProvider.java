/*
 * Dagger factory for SessionCache that keeps one SessionModule and calls its provideSessionCache
 * on each get().
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.SessionCache;

import dagger.internal.Factory;

public final class SessionCacheProvider implements Factory<SessionCache> {
  private final SessionModule module;

  public SessionCacheProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public SessionCache get() {
    return provideSessionCache(module);
  }

  public static SessionCacheProvider create(SessionModule module) {
    return new SessionCacheProvider(module);
  }

  /**
   * Static delegate to the module; no null check is applied, unlike the factories that use
   * Preconditions.
   */
  public static SessionCache provideSessionCache(SessionModule instance) {
    return instance.provideSessionCache();
  }
}
