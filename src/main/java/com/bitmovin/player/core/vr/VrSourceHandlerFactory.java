/*
 * Dagger factory that builds a VrSourceHandler from the event emitter, the VR controller and the
 * renderer holder. get resolves all three providers at call time and passes them to newInstance,
 * so each call yields a new handler. The argument order must match the VrSourceHandler
 * constructor.
 */
package com.bitmovin.player.core.vr;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.vr2.VrController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VrSourceHandlerFactory implements Factory<VrSourceHandler> {
  private final Provider<EventEmitter2> eventEmitter2Provider;
  private final Provider<VrController> vrControllerProvider;
  private final Provider<VrRendererHolder> vrRendererHolderProvider;

  public VrSourceHandlerFactory(Provider<EventEmitter2> provider, Provider<VrController> provider2, Provider<VrRendererHolder> provider3) {
    this.eventEmitter2Provider = provider;
    this.vrControllerProvider = provider2;
    this.vrRendererHolderProvider = provider3;
  }

  @Override // javax.inject.Provider
  public VrSourceHandler get() {
    // Providers are resolved in field order; whether each result is shared depends on the provider
    // binding.
    return newInstance(this.eventEmitter2Provider.get(), this.vrControllerProvider.get(), this.vrRendererHolderProvider.get());
  }

  public static VrSourceHandlerFactory create(Provider<EventEmitter2> provider, Provider<VrController> provider2, Provider<VrRendererHolder> provider3) {
    return new VrSourceHandlerFactory(provider, provider2, provider3);
  }

  /**
   * Static creation path for callers that already hold resolved dependencies, skipping the
   * providers.
   */
  public static VrSourceHandler newInstance(EventEmitter2 eventEmitter2, VrController vrController, VrRendererHolder vrRendererHolder) {
    return new VrSourceHandler(eventEmitter2, vrController, vrRendererHolder);
  }
}
