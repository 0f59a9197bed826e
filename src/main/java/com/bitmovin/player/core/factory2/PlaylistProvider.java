/*
 * Dagger factory that creates a PlaybackStateFlow from the PlayerConfig and a PlaylistConfig
 * through PlaylistModule.Companion.createPlaylistSource. The two configs are kept as providers and
 * resolved on each get(), player config first. The factory name refers to a playlist, but the
 * produced type is the state flow.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.store.PlaybackStateFlow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaylistProvider implements Factory<PlaybackStateFlow> {
  private final Provider<PlayerConfig> playerConfigProvider;

  private final Provider<PlaylistConfig> playlistConfigProvider;

  public PlaylistProvider(Provider<PlayerConfig> playerConfigProvider,
      Provider<PlaylistConfig> playlistConfigProvider) {
    this.playerConfigProvider = playerConfigProvider;
    this.playlistConfigProvider = playlistConfigProvider;
  }

  @Override
  public PlaybackStateFlow get() {
    // Both configs are read at call time, so the values the providers hold then are what gets
    // used.
    return newInstance(playerConfigProvider.get(), playlistConfigProvider.get());
  }

  public static PlaylistProvider newInstance(Provider<PlayerConfig> playerConfigProvider,
      Provider<PlaylistConfig> playlistConfigProvider) {
    return new PlaylistProvider(playerConfigProvider, playlistConfigProvider);
  }

  public static PlaybackStateFlow newInstance(PlayerConfig playerConfig,
      PlaylistConfig playlistConfig) {
    // A null result from createPlaylistSource is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PlaylistModule.Companion.createPlaylistSource(playerConfig, playlistConfig));
  }
}
