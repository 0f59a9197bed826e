/*
 * Supplies AdEventHub objects with no dependencies. create always returns the one lazily made
 * factory, while get and newInstance construct a new hub each time.
 */
package com.bitmovin.player.core.ad;

import dagger.internal.Factory;

public final class TrackerFactory implements Factory<AdEventHub> {
  @Override
  public AdEventHub get() {
    return newInstance();
  }

  public static TrackerFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static AdEventHub newInstance() {
    return new AdEventHub();
  }

  private abstract static class SingletonHolder {
    private static final TrackerFactory INSTANCE = new TrackerFactory();
  }
}
