/*
 * Dagger factory that builds a new DefaultDataSourceFactoryProvider from a Context, a
 * ConfigService and a ManualBandwidthMeter. get resolves all three providers on every call and
 * creates a fresh instance, so no object is reused here. create only wraps the providers, while
 * newInstance builds directly from values that are already resolved.
 */
package com.bitmovin.player.core.source;

import android.content.Context;

import com.bitmovin.player.core.network.ManualBandwidthMeter;
import com.bitmovin.player.core.source2.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextBoundFactory implements Factory<DefaultDataSourceFactoryProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigService> configProvider;

  private final Provider<ManualBandwidthMeter> settingsProvider;

  public ContextBoundFactory(Provider<Context> contextProvider,
      Provider<ConfigService> configProvider, Provider<ManualBandwidthMeter> settingsProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DefaultDataSourceFactoryProvider get() {
    return newInstance(contextProvider.get(), configProvider.get(), settingsProvider.get());
  }

  public static ContextBoundFactory create(Provider<Context> contextProvider,
      Provider<ConfigService> configProvider, Provider<ManualBandwidthMeter> settingsProvider) {
    return new ContextBoundFactory(contextProvider, configProvider, settingsProvider);
  }

  /**
   * Used by get, and can be called directly when the three dependencies are already at hand.
   */
  public static DefaultDataSourceFactoryProvider newInstance(Context context,
      ConfigService configService, ManualBandwidthMeter bandwidthSettings) {
    return new DefaultDataSourceFactoryProvider(context, configService, bandwidthSettings);
  }
}
