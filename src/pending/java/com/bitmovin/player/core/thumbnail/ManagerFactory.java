/*
 * Hands out ThumbnailManager objects, which need no dependencies. The factory holds no state, so
 * create always returns one shared instance, while get and newInstance build a new manager each
 * time.
 */
package com.bitmovin.player.core.thumbnail;

import dagger.internal.Factory;

public final class ManagerFactory implements Factory<ThumbnailManager> {
  @Override
  public ThumbnailManager get() {
    return newInstance();
  }

  public static ManagerFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ThumbnailManager newInstance() {
    return new ThumbnailManager();
  }

  private abstract static class SingletonHolder {
    /**
     * Created when the holder class is first initialized, which happens on the first create call,
     * so the shared factory comes into being lazily and only once.
     */
    private static final ManagerFactory INSTANCE = new ManagerFactory();
  }
}
