/*
 * Dagger factory that produces an AdPlayer2 from a LazyVideoAdPlayer, an EventEmitter2 and an
 * AdvertisingFactory. The three providers are held from construction and resolved on every get(),
 * and the values go to AdModule.Companion.createAdPlayer. It needs the same inputs as
 * PlayerCoreProvider except the AdSourceListener.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.ads.AdPlayer2;
import com.bitmovin.player.core.ads.AdvertisingFactory;
import com.bitmovin.player.core.ads.LazyVideoAdPlayer;
import com.bitmovin.player.core.events.EventEmitter2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerSupportProvider implements Factory<AdPlayer2> {
  private final Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<AdvertisingFactory> advertisingFactoryProvider;

  public PlayerSupportProvider(Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider,
      Provider<EventEmitter2> eventEmitterProvider,
      Provider<AdvertisingFactory> advertisingFactoryProvider) {
    this.lazyVideoAdPlayerProvider = lazyVideoAdPlayerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.advertisingFactoryProvider = advertisingFactoryProvider;
  }

  @Override
  public AdPlayer2 get() {
    // Providers are resolved in argument order on each call; no result is kept between calls.
    return newInstance(lazyVideoAdPlayerProvider.get(), eventEmitterProvider.get(), advertisingFactoryProvider.get());
  }

  public static PlayerSupportProvider newInstance(Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider, Provider<EventEmitter2> eventEmitterProvider, Provider<AdvertisingFactory> advertisingFactoryProvider) {
    return new PlayerSupportProvider(lazyVideoAdPlayerProvider, eventEmitterProvider, advertisingFactoryProvider);
  }

  public static AdPlayer2 newInstance(LazyVideoAdPlayer lazyVideoAdPlayer, EventEmitter2 eventEmitter2, AdvertisingFactory advertisingFactory) {
    // A null from createAdPlayer is turned into a NullPointerException here instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(AdModule.Companion.createAdPlayer(lazyVideoAdPlayer, eventEmitter2, advertisingFactory));
  }
}
