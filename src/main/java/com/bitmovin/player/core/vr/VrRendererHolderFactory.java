/*
 * Dagger factory that wraps the injected VrRenderer in a VrRendererHolder. get resolves the
 * provider on each call and builds a new holder around whatever renderer it returns; wrap does the
 * same for a renderer already in hand.
 */
package com.bitmovin.player.core.vr;

import com.bitmovin.player.api.vr.VrRenderer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VrRendererHolderFactory implements Factory<VrRendererHolder> {
  private final Provider<VrRenderer> vrRendererProvider;

  public VrRendererHolderFactory(Provider<VrRenderer> provider) {
    this.vrRendererProvider = provider;
  }

  @Override // javax.inject.Provider
  public VrRendererHolder get() {
    return wrap(this.vrRendererProvider.get());
  }

  public static VrRendererHolderFactory create(Provider<VrRenderer> provider) {
    return new VrRendererHolderFactory(provider);
  }

  public static VrRendererHolder wrap(VrRenderer vrRenderer) {
    return new VrRendererHolder(vrRenderer);
  }
}
