/*
 * Dagger factory for SessionEvents that forwards each get() to SessionModule.provideSessionEvents
 * through the static helper below.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.subtitle.SessionEvents;

import dagger.internal.Factory;

public final class SessionEventProvider implements Factory<SessionEvents> {
  private final SessionModule module;

  public SessionEventProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public SessionEvents get() {
    return provideSessionEvents(module);
  }

  public static SessionEventProvider create(SessionModule module) {
    return new SessionEventProvider(module);
  }

  /**
   * Needs no factory object; the value from the module is passed through without a not-null check.
   */
  public static SessionEvents provideSessionEvents(SessionModule instance) {
    return instance.provideSessionEvents();
  }
}
