/*
 * Builds a ThumbnailPlaylistLoader from a ScopeProvider, a ThumbnailLoader, TrackMetadata and an
 * HlsManifestParser. Each comes from its own provider, is resolved on every get, and is forwarded
 * through newInstance in that order.
 */
package com.bitmovin.player.core.thumbnails;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.storage.TrackMetadata;
import com.bitmovin.player.core.thumbnail.ThumbnailLoader;
import com.bitmovin.player.core.hls.HlsManifestParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory<ThumbnailPlaylistLoader> {
  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<ThumbnailLoader> loaderProvider;

  /**
   * Despite the names, sourceProvider supplies TrackMetadata and errorProvider supplies the
   * HlsManifestParser, the last constructor argument.
   */
  private final Provider<TrackMetadata> sourceProvider;

  private final Provider<HlsManifestParser> errorProvider;

  public ControllerFactory(Provider<ScopeProvider> scopeProvider,
      Provider<ThumbnailLoader> loaderProvider, Provider<TrackMetadata> sourceProvider,
      Provider<HlsManifestParser> errorProvider) {
    this.scopeProvider = scopeProvider;
    this.loaderProvider = loaderProvider;
    this.sourceProvider = sourceProvider;
    this.errorProvider = errorProvider;
  }

  @Override
  public ThumbnailPlaylistLoader get() {
    // Each call produces a new loader. Any sharing of its four dependencies comes only from how
    // their providers are scoped.
    return newInstance(scopeProvider.get(), loaderProvider.get(), sourceProvider.get(), errorProvider.get());
  }

  public static ControllerFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<ThumbnailLoader> loaderProvider, Provider<TrackMetadata> sourceProvider,
      Provider<HlsManifestParser> errorProvider) {
    return new ControllerFactory(scopeProvider, loaderProvider, sourceProvider, errorProvider);
  }

  public static ThumbnailPlaylistLoader newInstance(ScopeProvider scopeProvider,
      ThumbnailLoader loader, TrackMetadata source, HlsManifestParser collector) {
    return new ThumbnailPlaylistLoader(scopeProvider, loader, source, collector);
  }
}
