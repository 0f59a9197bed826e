/*
 * Dagger factory that builds an AdManager from a LazyVideoAdPlayer, an EventEmitter2, an
 * AdvertisingFactory and an AdSourceListener. It holds one Provider per dependency and resolves
 * them only when get() runs, then hands the concrete values to the static newInstance, which
 * delegates to AdModule.Companion.createAdLoader. Nothing is cached here, so each get() resolves
 * all four providers again and calls createAdLoader again.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.ads.AdManager;
import com.bitmovin.player.core.ads.AdSourceListener;
import com.bitmovin.player.core.ads.AdvertisingFactory;
import com.bitmovin.player.core.ads.LazyVideoAdPlayer;
import com.bitmovin.player.core.events.EventEmitter2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerCoreProvider implements Factory<AdManager> {
  private final Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<AdvertisingFactory> advertisingFactoryProvider;

  private final Provider<AdSourceListener> adSourceListenerProvider;

  public PlayerCoreProvider(Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider,
      Provider<EventEmitter2> eventEmitterProvider,
      Provider<AdvertisingFactory> advertisingFactoryProvider,
      Provider<AdSourceListener> adSourceListenerProvider) {
    this.lazyVideoAdPlayerProvider = lazyVideoAdPlayerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.advertisingFactoryProvider = advertisingFactoryProvider;
    this.adSourceListenerProvider = adSourceListenerProvider;
  }

  @Override
  public AdManager get() {
    // Java evaluates arguments left to right, so the providers are queried in constructor order;
    // an exception from one means the later ones are never resolved.
    return newInstance(lazyVideoAdPlayerProvider.get(), eventEmitterProvider.get(), advertisingFactoryProvider.get(), adSourceListenerProvider.get());
  }

  /**
   * Overloaded by argument type: this form wraps providers into a factory, while the other
   * overload builds the AdManager itself.
   */
  public static PlayerCoreProvider newInstance(Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider, Provider<EventEmitter2> eventEmitterProvider, Provider<AdvertisingFactory> advertisingFactoryProvider, Provider<AdSourceListener> adSourceListenerProvider) {
    return new PlayerCoreProvider(lazyVideoAdPlayerProvider, eventEmitterProvider, advertisingFactoryProvider, adSourceListenerProvider);
  }

  public static AdManager newInstance(LazyVideoAdPlayer lazyVideoAdPlayer, EventEmitter2 eventEmitter2, AdvertisingFactory advertisingFactory, AdSourceListener adSourceListener) {
    // checkNotNullFromProvides throws a NullPointerException if createAdLoader returns null, so
    // callers never receive a null AdManager from this path.
    return Preconditions.checkNotNullFromProvides(AdModule.Companion.createAdLoader(lazyVideoAdPlayer, eventEmitter2, advertisingFactory, adSourceListener));
  }
}
