/*
 * Dagger factory that yields a LicenseStatusStore by delegating to the SourceModule2 it was built
 * with; get() forwards to the static provideSource, which calls the module method once per
 * request.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.injection.LicenseStatusStore;

import dagger.internal.Factory;

public final class SourceProvider implements Factory<LicenseStatusStore> {
  private final SourceModule2 module;

  public SourceProvider(SourceModule2 module) {
    this.module = module;
  }

  @Override
  public LicenseStatusStore get() {
    return provideSource(module);
  }

  public static SourceProvider create(SourceModule2 module) {
    return new SourceProvider(module);
  }

  /**
   * Unlike the config-based factories, there is no not-null check, so whatever the module returns
   * reaches the caller as is.
   */
  public static LicenseStatusStore provideSource(SourceModule2 instance) {
    return instance.provideSource();
  }
}
