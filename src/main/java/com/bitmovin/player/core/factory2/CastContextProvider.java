/*
 * Dagger factory that obtains the Google Cast CastContext from a CastDependencyCreator and an
 * Android Context through CastModule.Companion.createCastContext. Both providers are resolved at
 * each get(), creator first, and the values are passed on in that order. Context is written fully
 * qualified rather than imported.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.util2.CastDependencyCreator;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CastContextProvider implements Factory<CastContext> {
  private final Provider<CastDependencyCreator> castDependencyCreatorProvider;

  private final Provider<android.content.Context> contextProvider;

  public CastContextProvider(Provider<CastDependencyCreator> castDependencyCreatorProvider,
      Provider<android.content.Context> contextProvider) {
    this.castDependencyCreatorProvider = castDependencyCreatorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CastContext get() {
    // Neither dependency is resolved before this call, so the factory can be built before a
    // Context is available.
    return newInstance(castDependencyCreatorProvider.get(), contextProvider.get());
  }

  public static CastContextProvider newInstance(
      Provider<CastDependencyCreator> castDependencyCreatorProvider,
      Provider<android.content.Context> contextProvider) {
    return new CastContextProvider(castDependencyCreatorProvider, contextProvider);
  }

  public static CastContext newInstance(CastDependencyCreator castDependencyCreator,
      android.content.Context context) {
    // A null CastContext from createCastContext becomes a NullPointerException here instead of
    // reaching callers.
    return Preconditions.checkNotNullFromProvides(CastModule.Companion.createCastContext(castDependencyCreator, context));
  }
}
