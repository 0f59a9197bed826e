/*
 * Dagger factory that yields a PlaybackService by giving a PlaybackServiceBase and a TimeService
 * to PlaybackModule.Companion.attachPlaybackService. It has the same shape as
 * PlaybackQueueProvider but takes a PlaybackServiceBase instead of an ExoPlayerAdapter and goes
 * through PlaybackModule instead of PlaylistModule. Providers are resolved on every get(), base
 * first.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.source2.PlaybackServiceBase;
import com.bitmovin.player.core.source2.PlaybackService;
import com.bitmovin.player.core.timeshift.TimeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackDelegateProvider implements Factory<PlaybackService> {
  private final Provider<PlaybackServiceBase> playbackServiceBaseProvider;

  private final Provider<TimeService> timeServiceProvider;

  public PlaybackDelegateProvider(Provider<PlaybackServiceBase> playbackServiceBaseProvider,
      Provider<TimeService> timeServiceProvider) {
    this.playbackServiceBaseProvider = playbackServiceBaseProvider;
    this.timeServiceProvider = timeServiceProvider;
  }

  @Override
  public PlaybackService get() {
    // Both inputs are fetched anew on each call; this factory keeps no PlaybackService between
    // calls.
    return newInstance(playbackServiceBaseProvider.get(), timeServiceProvider.get());
  }

  public static PlaybackDelegateProvider newInstance(
      Provider<PlaybackServiceBase> playbackServiceBaseProvider,
      Provider<TimeService> timeServiceProvider) {
    return new PlaybackDelegateProvider(playbackServiceBaseProvider, timeServiceProvider);
  }

  public static PlaybackService newInstance(PlaybackServiceBase playbackServiceBase,
      TimeService timeService) {
    // checkNotNullFromProvides throws a NullPointerException if the attached service is null.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.Companion.attachPlaybackService(playbackServiceBase, timeService));
  }
}
