/*
 * Stateless Dagger factory for ScopeProvider built by ScopeModule.Companion.createScopeProvider;
 * PlayerControllerProvider consumes this type. The factory itself is a single instance, but each
 * get() calls the creator again.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.base.internal.util.ScopeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScopeProviderFactory implements Factory<ScopeProvider> {
  private static final class ScopeProviderHolder {
    /**
     * Initialized once, on first access, through JVM class loading.
     */
    private static final ScopeProviderFactory INSTANCE = new ScopeProviderFactory();
  }

  public static ScopeProviderFactory getInstance() {
    return ScopeProviderHolder.INSTANCE;
  }

  public static ScopeProvider provideScopeProvider() {
    // A null ScopeProvider raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ScopeModule.Companion.createScopeProvider());
  }

  @Override
  public ScopeProvider get() {
    return provideScopeProvider();
  }
}
