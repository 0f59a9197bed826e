/*
 * Dagger factory for SessionMetadata that holds the SessionModule given at construction and calls
 * provideSessionMetadata on it for every get().
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.track.SessionMetadata;

import dagger.internal.Factory;

public final class SessionMetadataProvider implements Factory<SessionMetadata> {
  private final SessionModule module;

  public SessionMetadataProvider(SessionModule module) {
    this.module = module;
  }

  @Override
  public SessionMetadata get() {
    return provideSessionMetadata(module);
  }

  public static SessionMetadataProvider create(SessionModule module) {
    return new SessionMetadataProvider(module);
  }

  /**
   * Static form callable without a factory instance; the module result is returned as is, with no
   * null check.
   */
  public static SessionMetadata provideSessionMetadata(SessionModule instance) {
    return instance.provideSessionMetadata();
  }
}
