/*
 * Dagger factory for CastSessionController built on one StoreModule; each get() goes through the
 * static provideStoreConfig to the module method of the same name.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.CastSessionController;

import dagger.internal.Factory;

public final class StoreConfigProvider implements Factory<CastSessionController> {
  private final StoreModule module;

  public StoreConfigProvider(StoreModule module) {
    this.module = module;
  }

  @Override
  public CastSessionController get() {
    return provideStoreConfig(module);
  }

  public static StoreConfigProvider create(StoreModule module) {
    return new StoreConfigProvider(module);
  }

  /**
   * Callable without a factory instance; the value the module returns is handed back unchanged,
   * with no not-null check.
   */
  public static CastSessionController provideStoreConfig(StoreModule instance) {
    return instance.provideStoreConfig();
  }
}
