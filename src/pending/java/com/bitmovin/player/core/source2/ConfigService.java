/*
 * Exposes the player and source settings: config, source URL, playback rate, license key, ad tag
 * URL, user agent, startup bitrate, package name, SDK version, volume and maximum buffer length.
 * Playlist options are the one value with a setter.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistOptions;

public interface ConfigService {
  PlayerConfig getPlayerConfig();

  /**
   * Paired with getPlaylistOptions, this is the only setter in the interface.
   */
  void setPlaylistOptions(PlaylistOptions playlistOptions);

  String getSourceUrl();

  double getPlaybackRate();

  String getLicenseKey();

  String getAdTagUrl();

  String getUserAgent();

  double getStartupBitrate();

  String getPackageName();

  String getSdkVersion();

  double getVolume();

  int getMaxBufferLength();

  PlaylistOptions getPlaylistOptions();
}
