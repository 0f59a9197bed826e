/*
 * Dagger factory for TrackerImpl, which has no dependencies. One shared factory lives in a lazily
 * loaded holder class, yet get builds a new TrackerImpl on every call.
 */
package com.bitmovin.player.core.analytics;

import dagger.internal.Factory;

public final class TrackerFactory implements Factory<TrackerImpl> {
  private static abstract class SingletonHolder {
    private static final TrackerFactory INSTANCE = new TrackerFactory();
  }

  public static TrackerFactory instance() {
    return SingletonHolder.INSTANCE;
  }

  public static TrackerImpl newInstance() {
    return new TrackerImpl();
  }

  @Override // javax.inject.Provider
  public TrackerImpl get() {
    return newInstance();
  }
}
