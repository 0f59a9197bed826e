/*
 * Dagger factory for CastPlaybackCoordinator that wraps SessionModule.provideSessionState. The
 * factory and method names speak of state, but the produced type is the coordinator.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.CastPlaybackCoordinator;

import dagger.internal.Factory;

public final class SessionStateProvider implements Factory<CastPlaybackCoordinator> {
  private final SessionModule module;

  public SessionStateProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public CastPlaybackCoordinator get() {
    return provideSessionState(module);
  }

  public static SessionStateProvider create(SessionModule module) {
    return new SessionStateProvider(module);
  }

  /**
   * Needs no factory instance; a null from the module is not rejected here.
   */
  public static CastPlaybackCoordinator provideSessionState(SessionModule instance) {
    return instance.provideSessionState();
  }
}
