/*
 * Dagger factory whose shared instance lives in the lazily loaded InstanceHolder, while get and
 * newInstance return a new EventSink on each call.
 */
package com.bitmovin.player.core.util2;

import dagger.internal.Factory;

public final class ResolverFactory implements Factory<EventSink> {
  @Override
  public EventSink get() {
    return newInstance();
  }

  public static ResolverFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventSink newInstance() {
    return new EventSink();
  }

  private abstract static class InstanceHolder {
    private static final ResolverFactory INSTANCE = new ResolverFactory();
  }
}
