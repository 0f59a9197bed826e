/*
 * Builds a BufferSufficiencyChecker around the SourceProvider supplied by a single provider.
 */
package com.bitmovin.player.core.buffer;

import com.bitmovin.player.core.source2.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdapterFactory implements Factory<BufferSufficiencyChecker> {
  private final Provider<SourceProvider> listenerProvider;

  public AdapterFactory(Provider<SourceProvider> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public BufferSufficiencyChecker get() {
    // The provider is resolved on every call and its result is passed on unchecked. Each get
    // yields a new checker, while the SourceProvider may be shared, depending on how its provider
    // is scoped.
    return newInstance(listenerProvider.get());
  }

  public static AdapterFactory create(Provider<SourceProvider> listenerProvider) {
    return new AdapterFactory(listenerProvider);
  }

  public static BufferSufficiencyChecker newInstance(SourceProvider controller) {
    return new BufferSufficiencyChecker(controller);
  }
}
