/*
 * Dagger factory for CastSourcesManager that stores one SessionModule and, on every get(), calls its
 * provideSessionSource through the static helper below.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.CastSourcesManager;

import dagger.internal.Factory;

public final class SessionSourceProvider implements Factory<CastSourcesManager> {
  private final SessionModule module;

  public SessionSourceProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public CastSourcesManager get() {
    return provideSessionSource(module);
  }

  public static SessionSourceProvider create(SessionModule module) {
    return new SessionSourceProvider(module);
  }

  /**
   * Static, so it can be used without a factory object; the module result is returned with no
   * not-null check.
   */
  public static CastSourcesManager provideSessionSource(SessionModule instance) {
    return instance.provideSessionSource();
  }
}
