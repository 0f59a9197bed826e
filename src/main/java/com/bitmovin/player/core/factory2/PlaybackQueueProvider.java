/*
 * Dagger factory that produces a PlaybackService from an ExoPlayerAdapter and a TimeService by
 * calling PlaylistModule.Companion.attachPlaybackService. PlaybackDelegateProvider builds the same
 * type from a PlaybackServiceBase through PlaybackModule, and SessionPlaybackProvider takes it
 * from SessionModule; the three are separate bindings of one type. Both providers are resolved at
 * each get(), adapter first.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.source2.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.PlaybackService;
import com.bitmovin.player.core.timeshift.TimeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackQueueProvider implements Factory<PlaybackService> {
  private final Provider<ExoPlayerAdapter> exoPlayerAdapterProvider;

  private final Provider<TimeService> timeServiceProvider;

  public PlaybackQueueProvider(Provider<ExoPlayerAdapter> exoPlayerAdapterProvider,
      Provider<TimeService> timeServiceProvider) {
    this.exoPlayerAdapterProvider = exoPlayerAdapterProvider;
    this.timeServiceProvider = timeServiceProvider;
  }

  @Override
  public PlaybackService get() {
    // Nothing is cached here, so every get() calls attachPlaybackService again with freshly
    // resolved inputs.
    return newInstance(exoPlayerAdapterProvider.get(), timeServiceProvider.get());
  }

  public static PlaybackQueueProvider newInstance(
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider,
      Provider<TimeService> timeServiceProvider) {
    return new PlaybackQueueProvider(exoPlayerAdapterProvider, timeServiceProvider);
  }

  public static PlaybackService newInstance(ExoPlayerAdapter exoPlayerAdapter,
      TimeService timeService) {
    // A null from attachPlaybackService raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PlaylistModule.Companion.attachPlaybackService(exoPlayerAdapter, timeService));
  }
}
