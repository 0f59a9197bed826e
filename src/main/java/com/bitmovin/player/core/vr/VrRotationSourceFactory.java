/*
 * Dagger factory for VrRotationSource, which has no dependencies. One shared factory lives in a
 * lazily loaded holder class, while get builds a new source on every call.
 */
package com.bitmovin.player.core.vr;

import dagger.internal.Factory;

public final class VrRotationSourceFactory implements Factory<VrRotationSource> {

  private static abstract class SingletonHolder {
    private static final VrRotationSourceFactory INSTANCE = new VrRotationSourceFactory();
  }

  public static VrRotationSourceFactory instance() {
    return VrRotationSourceFactory.SingletonHolder.INSTANCE;
  }

  public static VrRotationSource newInstance() {
    return new VrRotationSource();
  }

  @Override
  public VrRotationSource get() {
    return newInstance();
  }
}
