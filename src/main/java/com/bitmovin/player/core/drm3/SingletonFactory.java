/*
 * Dagger factory for DrmSessionManagerCache. create always returns the one factory held in
 * InstanceHolder, but get and newInstance build a new cache on every call.
 */
package com.bitmovin.player.core.drm3;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<DrmSessionManagerCache> {
  @Override
  public DrmSessionManagerCache get() {
    return newInstance();
  }

  public static SingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DrmSessionManagerCache newInstance() {
    return new DrmSessionManagerCache();
  }

  private abstract static class InstanceHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
