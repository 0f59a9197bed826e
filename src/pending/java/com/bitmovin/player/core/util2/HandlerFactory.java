/*
 * Dagger factory whose shared instance lives in the lazily loaded InstanceHolder, while get and
 * newInstance return a new HandlerHolder on each call.
 */
package com.bitmovin.player.core.util2;

import dagger.internal.Factory;

public final class HandlerFactory implements Factory<HandlerHolder> {
  @Override
  public HandlerHolder get() {
    return newInstance();
  }

  public static HandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerHolder newInstance() {
    return new HandlerHolder();
  }

  private abstract static class InstanceHolder {
    private static final HandlerFactory INSTANCE = new HandlerFactory();
  }
}
