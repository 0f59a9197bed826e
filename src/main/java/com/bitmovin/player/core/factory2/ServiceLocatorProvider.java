/*
 * Stateless Dagger factory for AdViewGroupHolder backed by
 * AdDependencyModule.Companion.createViewGroupHolder. Only the factory is a single instance; each
 * get() still creates the holder again.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.ads.AdViewGroupHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceLocatorProvider implements Factory<AdViewGroupHolder> {
  private static final class ServiceLocatorHolder {
    /**
     * The JVM creates INSTANCE lazily and only once, when the holder class is first initialized.
     */
    private static final ServiceLocatorProvider INSTANCE = new ServiceLocatorProvider();
  }

  public static ServiceLocatorProvider getInstance() {
    return ServiceLocatorHolder.INSTANCE;
  }

  public static AdViewGroupHolder provideEngine() {
    // A null holder causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AdDependencyModule.Companion.createViewGroupHolder());
  }

  @Override
  public AdViewGroupHolder get() {
    return provideEngine();
  }
}
