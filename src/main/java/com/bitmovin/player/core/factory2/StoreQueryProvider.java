/*
 * Dagger factory for CastSessionHandler that keeps the StoreModule passed at construction and calls
 * its provideStoreQuery through the static helper on every get().
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.CastSessionHandler;

import dagger.internal.Factory;

public final class StoreQueryProvider implements Factory<CastSessionHandler> {
  private final StoreModule module;

  public StoreQueryProvider(StoreModule module) {
    this.module = module;
  }

  @Override
  public CastSessionHandler get() {
    return provideStoreQuery(module);
  }

  public static StoreQueryProvider create(StoreModule module) {
    return new StoreQueryProvider(module);
  }

  /**
   * Static, so it can be called without building a factory; the module result passes through with
   * no not-null check.
   */
  public static CastSessionHandler provideStoreQuery(StoreModule instance) {
    return instance.provideStoreQuery();
  }
}
