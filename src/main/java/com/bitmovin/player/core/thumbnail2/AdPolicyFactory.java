/*
 * Builds a DashThumbnailExtractor around a ThumbnailFactory taken from a single provider. create
 * stores the provider without resolving it. Each get asks the provider again and passes the result
 * to newInstance, so whether extractors share a ThumbnailFactory depends on that provider's scope.
 */
package com.bitmovin.player.core.thumbnail2;

import com.bitmovin.player.core.thumbnail.ThumbnailFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdPolicyFactory implements Factory<DashThumbnailExtractor> {
  private final Provider<ThumbnailFactory> cacheProvider;

  public AdPolicyFactory(Provider<ThumbnailFactory> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DashThumbnailExtractor get() {
    return newInstance(cacheProvider.get());
  }

  public static AdPolicyFactory create(Provider<ThumbnailFactory> cacheProvider) {
    return new AdPolicyFactory(cacheProvider);
  }

  public static DashThumbnailExtractor newInstance(ThumbnailFactory cache) {
    return new DashThumbnailExtractor(cache);
  }
}
