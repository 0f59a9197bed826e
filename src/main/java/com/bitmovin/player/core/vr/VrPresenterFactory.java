/*
 * Dagger factory that assembles a VrRendererBinder from five injected collaborators: the event
 * emitter, the source provider, the VR controller, the VR API and the renderer holder. get
 * resolves every provider at call time and hands the results to newInstance, so each call builds a
 * new binder. The argument order in newInstance must match the VrRendererBinder constructor.
 */
package com.bitmovin.player.core.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.vr2.VrController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VrPresenterFactory implements Factory<VrRendererBinder> {
  private final Provider<EventEmitter2> eventEmitter2Provider;
  private final Provider<SourceProvider> sourceProvider2Provider;
  private final Provider<VrController> vrControllerProvider;
  private final Provider<VrApi> vrApiProvider;
  private final Provider<VrRendererHolder> vrRendererHolderProvider;

  public VrPresenterFactory(Provider<EventEmitter2> provider, Provider<SourceProvider> provider2, Provider<VrController> provider3, Provider<VrApi> provider4, Provider<VrRendererHolder> provider5) {
    this.eventEmitter2Provider = provider;
    this.sourceProvider2Provider = provider2;
    this.vrControllerProvider = provider3;
    this.vrApiProvider = provider4;
    this.vrRendererHolderProvider = provider5;
  }

  @Override // javax.inject.Provider
  public VrRendererBinder get() {
    // Providers are resolved in field order. Whether each returns a shared or a fresh object
    // depends on how that provider is bound.
    return newInstance(this.eventEmitter2Provider.get(), this.sourceProvider2Provider.get(), this.vrControllerProvider.get(), this.vrApiProvider.get(), this.vrRendererHolderProvider.get());
  }

  /**
   * Static creation point used by generated component code in place of the constructor.
   */
  public static VrPresenterFactory create(Provider<EventEmitter2> provider, Provider<SourceProvider> provider2, Provider<VrController> provider3, Provider<VrApi> provider4, Provider<VrRendererHolder> provider5) {
    return new VrPresenterFactory(provider, provider2, provider3, provider4, provider5);
  }

  /**
   * Builds a binder straight from dependencies that are already resolved, bypassing the providers.
   */
  public static VrRendererBinder newInstance(EventEmitter2 eventEmitter2, SourceProvider sourceProvider, VrController vrController, VrApi vrApi, VrRendererHolder vrRendererHolder) {
    return new VrRendererBinder(eventEmitter2, sourceProvider, vrController, vrApi, vrRendererHolder);
  }
}
