/*
 * Dagger factory that produces a new SubtitleSourceBuilder from a TrackMetadata and an
 * ExoPlayerAdapter, with configProvider supplying the ExoPlayerAdapter. create stores the two
 * providers, and newInstance builds the object from values that are already resolved.
 */
package com.bitmovin.player.core.source;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.storage.TrackMetadata;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceDependencyFactory implements Factory<SubtitleSourceBuilder> {
  private final Provider<TrackMetadata> dependencyProvider;

  private final Provider<ExoPlayerAdapter> configProvider;

  public SourceDependencyFactory(Provider<TrackMetadata> dependencyProvider,
      Provider<ExoPlayerAdapter> configProvider) {
    this.dependencyProvider = dependencyProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SubtitleSourceBuilder get() {
    // Resolves both providers on every call, so no instance is cached here.
    return newInstance(dependencyProvider.get(), configProvider.get());
  }

  public static SourceDependencyFactory create(Provider<TrackMetadata> dependencyProvider,
      Provider<ExoPlayerAdapter> configProvider) {
    return new SourceDependencyFactory(dependencyProvider, configProvider);
  }

  public static SubtitleSourceBuilder newInstance(TrackMetadata dependency,
      ExoPlayerAdapter config) {
    return new SubtitleSourceBuilder(dependency, config);
  }
}
