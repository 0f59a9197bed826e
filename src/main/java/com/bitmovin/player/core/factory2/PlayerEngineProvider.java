/*
 * Dagger factory that yields a VastAdTracker by passing a LazyVideoAdPlayer, an AdEventConsumer
 * and an AdViewGroupHolder to AdModule.Companion.createAdSource. It stores only Providers, so the
 * dependencies are resolved lazily at each get(), in constructor order, and a new createAdSource
 * call happens every time. The factory name does not match the produced type.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.ad.AdEventConsumer;
import com.bitmovin.player.core.ad.VastAdTracker;
import com.bitmovin.player.core.ads.AdViewGroupHolder;
import com.bitmovin.player.core.ads.LazyVideoAdPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerEngineProvider implements Factory<VastAdTracker> {
  private final Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider;

  private final Provider<AdEventConsumer> adEventConsumerProvider;

  private final Provider<AdViewGroupHolder> adViewGroupHolderProvider;

  public PlayerEngineProvider(Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider,
      Provider<AdEventConsumer> adEventConsumerProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider) {
    this.lazyVideoAdPlayerProvider = lazyVideoAdPlayerProvider;
    this.adEventConsumerProvider = adEventConsumerProvider;
    this.adViewGroupHolderProvider = adViewGroupHolderProvider;
  }

  @Override
  public VastAdTracker get() {
    // All three providers are queried on every call; none of their values is cached in this
    // factory.
    return newInstance(lazyVideoAdPlayerProvider.get(), adEventConsumerProvider.get(), adViewGroupHolderProvider.get());
  }

  public static PlayerEngineProvider newInstance(Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider, Provider<AdEventConsumer> adEventConsumerProvider, Provider<AdViewGroupHolder> adViewGroupHolderProvider) {
    return new PlayerEngineProvider(lazyVideoAdPlayerProvider, adEventConsumerProvider, adViewGroupHolderProvider);
  }

  public static VastAdTracker newInstance(LazyVideoAdPlayer lazyVideoAdPlayer, AdEventConsumer adEventConsumer, AdViewGroupHolder adViewGroupHolder) {
    // checkNotNullFromProvides rejects a null from createAdSource with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AdModule.Companion.createAdSource(lazyVideoAdPlayer, adEventConsumer, adViewGroupHolder));
  }
}
