/*
 * Dagger factory that builds a VastClient from a VastMacroProvider by calling
 * VastModule.Companion.createVastClient. The field name doubles "Provider" because it is a javax
 * Provider of a VastMacroProvider; get() resolves it on each call.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.vastclient.internal.VastClient;
import com.bitmovin.vastclient.internal.macros.VastMacroProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VastClientProvider implements Factory<VastClient> {
  private final Provider<VastMacroProvider> vastMacroProviderProvider;

  public VastClientProvider(Provider<VastMacroProvider> vastMacroProviderProvider) {
    this.vastMacroProviderProvider = vastMacroProviderProvider;
  }

  @Override
  public VastClient get() {
    // Resolves the macro provider and creates a client on every call; no client is reused here.
    return newInstance(vastMacroProviderProvider.get());
  }

  public static VastClientProvider newInstance(
      Provider<VastMacroProvider> vastMacroProviderProvider) {
    return new VastClientProvider(vastMacroProviderProvider);
  }

  public static VastClient newInstance(VastMacroProvider vastMacroProvider) {
    // A null client from createVastClient becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(VastModule.Companion.createVastClient(vastMacroProvider));
  }
}
