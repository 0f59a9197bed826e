/*
 * Dagger factory that derives a PlayerStore from the PlayerConfig by calling
 * SourceModule.Companion.mapSourceConfig, a different type from SourceModule2 in this package. The
 * config is resolved on every get().
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.store.PlayerStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaylistOptionsProvider implements Factory<PlayerStore> {
  private final Provider<PlayerConfig> playerConfigProvider;

  public PlaylistOptionsProvider(Provider<PlayerConfig> playerConfigProvider) {
    this.playerConfigProvider = playerConfigProvider;
  }

  @Override
  public PlayerStore get() {
    // Each call reads the config again and builds a new store through mapSourceConfig.
    return newInstance(playerConfigProvider.get());
  }

  public static PlaylistOptionsProvider newInstance(Provider<PlayerConfig> playerConfigProvider) {
    return new PlaylistOptionsProvider(playerConfigProvider);
  }

  public static PlayerStore newInstance(PlayerConfig playerConfig) {
    // Throws a NullPointerException if mapSourceConfig returns null.
    return Preconditions.checkNotNullFromProvides(SourceModule.Companion.mapSourceConfig(playerConfig));
  }
}
