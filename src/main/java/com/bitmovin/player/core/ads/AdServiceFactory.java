/*
 * Builds AdManager2 instances for dependency injection from seven providers. The constructor only
 * stores the providers. Each get() call resolves every provider once, in field order, and hands
 * the values to the static create that takes plain dependencies, which passes them to the
 * AdManager2 constructor in that same order. The other static create wraps seven providers into a
 * new factory, so callers can obtain either the factory or a ready instance.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.ad.AdEventConsumer;
import com.bitmovin.player.core.ads2.AdDependencies;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.injection2.PlaybackSourceProvider.SourceFactory;
import com.bitmovin.player.core.tracking.AdTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdServiceFactory implements Factory<AdManager2> {
  // Holds a Provider<EventEmitter2>; its value becomes the first AdManager2 constructor argument.
  private final Provider<EventEmitter2> loaderProvider;

  private final Provider<PlayerConfig> configProvider;

  private final Provider<AdViewGroupHolder> adViewGroupHolderProvider;

  private final Provider<AdEventConsumer> adEventConsumerProvider;

  private final Provider<AdTracker> adTrackerProvider;

  private final Provider<SourceFactory> sourceFactoryProvider;

  private final Provider<AdDependencies> adDependenciesProvider;

  public AdServiceFactory(
      Provider<EventEmitter2> loaderProvider,
      Provider<PlayerConfig> configProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider,
      Provider<AdEventConsumer> adEventConsumerProvider,
      Provider<AdTracker> adTrackerProvider,
      Provider<SourceFactory> sourceFactoryProvider,
      Provider<AdDependencies> adDependenciesProvider) {
    this.loaderProvider = loaderProvider;
    this.configProvider = configProvider;
    this.adViewGroupHolderProvider = adViewGroupHolderProvider;
    this.adEventConsumerProvider = adEventConsumerProvider;
    this.adTrackerProvider = adTrackerProvider;
    this.sourceFactoryProvider = sourceFactoryProvider;
    this.adDependenciesProvider = adDependenciesProvider;
  }

  // Builds a new AdManager2 on every call; whether the dependencies handed to it are shared
  // between calls depends on what each provider returns.
  @Override
  public AdManager2 get() {
    return create(
        loaderProvider.get(),
        configProvider.get(),
        adViewGroupHolderProvider.get(),
        adEventConsumerProvider.get(),
        adTrackerProvider.get(),
        sourceFactoryProvider.get(),
        adDependenciesProvider.get());
  }

  public static AdServiceFactory create(
      Provider<EventEmitter2> loaderProvider,
      Provider<PlayerConfig> configProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider,
      Provider<AdEventConsumer> adEventConsumerProvider,
      Provider<AdTracker> adTrackerProvider,
      Provider<SourceFactory> sourceFactoryProvider,
      Provider<AdDependencies> adDependenciesProvider) {
    return new AdServiceFactory(
        loaderProvider,
        configProvider,
        adViewGroupHolderProvider,
        adEventConsumerProvider,
        adTrackerProvider,
        sourceFactoryProvider,
        adDependenciesProvider);
  }

  // Arguments reach the AdManager2 constructor by position, so a new dependency needs a matching
  // slot here, in get, in the fields and in both parameter lists above.
  public static AdManager2 create(
      EventEmitter2 loader,
      PlayerConfig config,
      AdViewGroupHolder adViewGroupHolder,
      AdEventConsumer adEventConsumer,
      AdTracker adTracker,
      SourceFactory sourceFactory,
      AdDependencies adDependencies) {
    return new AdManager2(
        loader,
        config,
        adViewGroupHolder,
        adEventConsumer,
        adTracker,
        sourceFactory,
        adDependencies);
  }
}
