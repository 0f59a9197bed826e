/*
 * Supplies Helper objects, which need no dependencies. create returns one lazily created shared
 * factory, while get and newInstance build a new Helper on every call.
 */
package com.bitmovin.player.core.thumbnail;

import dagger.internal.Factory;

public final class HelperFactory implements Factory<Helper> {
  @Override
  public Helper get() {
    return newInstance();
  }

  public static HelperFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static Helper newInstance() {
    return new Helper();
  }

  private abstract static class SingletonHolder {
    private static final HelperFactory INSTANCE = new HelperFactory();
  }
}
