/*
 * Dagger factory for CastPlayer backed by SessionModule.providePlaybackTrack. Despite the factory
 * name mentioning a track, the produced type is CastPlayer.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.source2.CastPlayer;

import dagger.internal.Factory;

public final class SessionTrackProvider implements Factory<CastPlayer> {
  private final SessionModule module;

  public SessionTrackProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public CastPlayer get() {
    return providePlaybackTrack(module);
  }

  public static SessionTrackProvider create(SessionModule module) {
    return new SessionTrackProvider(module);
  }

  /**
   * Static delegate; no not-null check is applied to the module result.
   */
  public static CastPlayer providePlaybackTrack(SessionModule instance) {
    return instance.providePlaybackTrack();
  }
}
