/*
 * Dagger factory for PlaybackTimeProvider2 that keeps one SessionModule and reaches it through the
 * static provideSessionTimeline each time get() is called.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.timeshift.PlaybackTimeProvider2;

import dagger.internal.Factory;

public final class SessionTimelineProvider implements Factory<PlaybackTimeProvider2> {
  private final SessionModule module;

  public SessionTimelineProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public PlaybackTimeProvider2 get() {
    return provideSessionTimeline(module);
  }

  public static SessionTimelineProvider create(SessionModule module) {
    return new SessionTimelineProvider(module);
  }

  /**
   * Usable without constructing the factory; whatever the module returns, null included, is passed
   * back unchanged.
   */
  public static PlaybackTimeProvider2 provideSessionTimeline(SessionModule instance) {
    return instance.provideSessionTimeline();
  }
}
