/*
 * Dagger factory that turns the PlayerConfig into a VastMacroSource through
 * VastModule.Companion.createVastMacroSource. Despite the class name, it produces a
 * VastMacroSource; the config is only its input.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.vast.VastMacroSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerConfigProvider implements Factory<VastMacroSource> {
  private final Provider<PlayerConfig> playerConfigProvider;

  public PlayerConfigProvider(Provider<PlayerConfig> playerConfigProvider) {
    this.playerConfigProvider = playerConfigProvider;
  }

  @Override
  public VastMacroSource get() {
    // The config is taken from the provider on each call, so nothing is captured at construction.
    return newInstance(playerConfigProvider.get());
  }

  public static PlayerConfigProvider newInstance(Provider<PlayerConfig> playerConfigProvider) {
    return new PlayerConfigProvider(playerConfigProvider);
  }

  public static VastMacroSource newInstance(PlayerConfig playerConfig) {
    // A null VastMacroSource is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(VastModule.Companion.createVastMacroSource(playerConfig));
  }
}
