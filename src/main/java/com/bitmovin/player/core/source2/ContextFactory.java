/*
 * Builds PlaylistLoader objects from an EventEmitter2, an Android Context, the PlayerConfig, a
 * SourceProvider, a CodecPriorityTrackSelector, a TrackSelectionParametersProvider and the
 * ExoPlayerAdapter. The providers are stored by create and resolved one by one on every get, then
 * passed through newInstance to the constructor in that order.
 */
package com.bitmovin.player.core.source2;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;
import com.bitmovin.player.core.trackselection.TrackSelectionParametersProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory<PlaylistLoader> {
  private final Provider<EventEmitter2> eventEmitterProvider;

  /**
   * Whatever Context the provider yields is forwarded unchanged. This factory does not narrow it
   * to the application context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PlayerConfig> playerConfigProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<CodecPriorityTrackSelector> codecPriorityTrackSelectorProvider;

  /**
   * Both this field and sourceProvider hold providers of provider types. Calling get yields the
   * TrackSelectionParametersProvider or SourceProvider object itself, which is what the
   * constructor expects.
   */
  private final Provider<TrackSelectionParametersProvider> trackSelectionParametersProvider;

  private final Provider<ExoPlayerAdapter> exoPlayerAdapterProvider;

  public ContextFactory(Provider<EventEmitter2> eventEmitterProvider,
      Provider<Context> contextProvider, Provider<PlayerConfig> playerConfigProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CodecPriorityTrackSelector> codecPriorityTrackSelectorProvider,
      Provider<TrackSelectionParametersProvider> trackSelectionParametersProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider) {
    this.eventEmitterProvider = eventEmitterProvider;
    this.contextProvider = contextProvider;
    this.playerConfigProvider = playerConfigProvider;
    this.sourceProvider = sourceProvider;
    this.codecPriorityTrackSelectorProvider = codecPriorityTrackSelectorProvider;
    this.trackSelectionParametersProvider = trackSelectionParametersProvider;
    this.exoPlayerAdapterProvider = exoPlayerAdapterProvider;
  }

  @Override
  public PlaylistLoader get() {
    // All seven providers are asked again on each call, left to right. A failure in one stops
    // creation after the earlier ones have already been resolved.
    return newInstance(eventEmitterProvider.get(), contextProvider.get(), playerConfigProvider.get(), sourceProvider.get(), codecPriorityTrackSelectorProvider.get(), trackSelectionParametersProvider.get(), exoPlayerAdapterProvider.get());
  }

  public static ContextFactory create(Provider<EventEmitter2> eventEmitterProvider,
      Provider<Context> contextProvider, Provider<PlayerConfig> playerConfigProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CodecPriorityTrackSelector> codecPriorityTrackSelectorProvider,
      Provider<TrackSelectionParametersProvider> trackSelectionParametersProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider) {
    return new ContextFactory(eventEmitterProvider, contextProvider, playerConfigProvider, sourceProvider, codecPriorityTrackSelectorProvider, trackSelectionParametersProvider, exoPlayerAdapterProvider);
  }

  /**
   * The order must match the PlaylistLoader constructor. The seven types are distinct, so a swap
   * here is a compile error.
   */
  public static PlaylistLoader newInstance(EventEmitter2 eventEmitter, Context context,
      PlayerConfig playerConfig, SourceProvider sourceProvider,
      CodecPriorityTrackSelector codecPriorityTrackSelector,
      TrackSelectionParametersProvider trackSelectionParametersProvider,
      ExoPlayerAdapter exoPlayerAdapter) {
    return new PlaylistLoader(eventEmitter, context, playerConfig, sourceProvider, codecPriorityTrackSelector, trackSelectionParametersProvider, exoPlayerAdapter);
  }
}
