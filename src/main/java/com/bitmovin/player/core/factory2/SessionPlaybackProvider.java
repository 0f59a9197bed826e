/*
 * Dagger factory for PlaybackService that calls SessionModule.providePlaybackQueue on each get().
 * PlaybackQueueProvider and PlaybackDelegateProvider also produce PlaybackService, from other
 * sources.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.source2.PlaybackService;

import dagger.internal.Factory;

public final class SessionPlaybackProvider implements Factory<PlaybackService> {
  private final SessionModule module;

  public SessionPlaybackProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public PlaybackService get() {
    return providePlaybackQueue(module);
  }

  public static SessionPlaybackProvider create(SessionModule module) {
    return new SessionPlaybackProvider(module);
  }

  /**
   * Static delegate to the module method; the result is not null-checked.
   */
  public static PlaybackService providePlaybackQueue(SessionModule instance) {
    return instance.providePlaybackQueue();
  }
}
