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

  private final Provider<TrackMetadata> trackMetadataProvider;

  private final Provider<HlsManifestParser> manifestParserProvider;

  public ControllerFactory(Provider<ScopeProvider> scopeProvider,
      Provider<ThumbnailLoader> loaderProvider, Provider<TrackMetadata> trackMetadataProvider,
      Provider<HlsManifestParser> manifestParserProvider) {
    this.scopeProvider = scopeProvider;
    this.loaderProvider = loaderProvider;
    this.trackMetadataProvider = trackMetadataProvider;
    this.manifestParserProvider = manifestParserProvider;
  }

  @Override
  public ThumbnailPlaylistLoader get() {
    // Each call produces a new loader. Any sharing of its four dependencies comes only from how
    // their providers are scoped.
    return newInstance(scopeProvider.get(), loaderProvider.get(), trackMetadataProvider.get(), manifestParserProvider.get());
  }

  public static ControllerFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<ThumbnailLoader> loaderProvider, Provider<TrackMetadata> trackMetadataProvider,
      Provider<HlsManifestParser> manifestParserProvider) {
    return new ControllerFactory(scopeProvider, loaderProvider, trackMetadataProvider, manifestParserProvider);
  }

  public static ThumbnailPlaylistLoader newInstance(ScopeProvider scopeProvider,
      ThumbnailLoader loader, TrackMetadata trackMetadata, HlsManifestParser manifestParser) {
    return new ThumbnailPlaylistLoader(scopeProvider, loader, trackMetadata, manifestParser);
  }
}
