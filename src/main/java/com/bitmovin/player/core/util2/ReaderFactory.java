/*
 * Dagger factory whose single shared instance lives in the lazily loaded InstanceHolder, while get
 * and newInstance return a new CastDependencyCreator on each call.
 */
package com.bitmovin.player.core.util2;

import dagger.internal.Factory;

public final class ReaderFactory implements Factory<CastDependencyCreator> {
  @Override
  public CastDependencyCreator get() {
    return newInstance();
  }

  public static ReaderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CastDependencyCreator newInstance() {
    return new CastDependencyCreator();
  }

  private abstract static class InstanceHolder {
    private static final ReaderFactory INSTANCE = new ReaderFactory();
  }
}
