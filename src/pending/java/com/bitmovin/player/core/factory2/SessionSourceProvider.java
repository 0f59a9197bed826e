/*
 * Dagger factory for SessionSource that stores one SessionModule and, on every get(), calls its
 * provideSessionSource through the static helper below.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.SessionSource;

import dagger.internal.Factory;

public final class SessionSourceProvider implements Factory<SessionSource> {
  private final SessionModule module;

  public SessionSourceProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public SessionSource get() {
    return provideSessionSource(module);
  }

  public static SessionSourceProvider create(SessionModule module) {
    return new SessionSourceProvider(module);
  }

  /**
   * Static, so it can be used without a factory object; the module result is returned with no
   * not-null check.
   */
  public static SessionSource provideSessionSource(SessionModule instance) {
    return instance.provideSessionSource();
  }
}
