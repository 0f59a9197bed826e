/*
 * Dagger factory for RemoteControlHolder; it keeps one StoreModule and calls its
 * provideStoreLoader on each get(). The factory name does not match the produced type.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.RemoteControlHolder;

import dagger.internal.Factory;

public final class StoreLoadProvider implements Factory<RemoteControlHolder> {
  private final StoreModule module;

  public StoreLoadProvider(StoreModule module) {
    this.module = module;
  }

  @Override
  public RemoteControlHolder get() {
    return provideStoreLoader(module);
  }

  public static StoreLoadProvider create(StoreModule module) {
    return new StoreLoadProvider(module);
  }

  /**
   * Static form of the same call; it needs no factory instance and adds no null check on the
   * module result.
   */
  public static RemoteControlHolder provideStoreLoader(StoreModule instance) {
    return instance.provideStoreLoader();
  }
}
