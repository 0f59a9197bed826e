/*
 * Assembles a PlayerControl from nineteen dependencies covering state and events, configuration,
 * time tracking, playback, subtitle defaults, video and audio quality, ads, frame rate, error
 * handling, low latency, VR, codec-priority track selection and the ExoPlayerAdapter. Each
 * dependency has its own provider. create only stores them, and get resolves all of them in
 * constructor order and forwards the results through newInstance to the PlayerControl constructor.
 * newInstance is the direct path for callers that already own the objects.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.ads.AdPlaybackControls;
import com.bitmovin.player.core.ads.AdsHandle;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.quality.AudioQualityComponent;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.subtitle.SubtitleTrackDefaults;
import com.bitmovin.player.core.timeshift.PlaybackTimeProvider2;
import com.bitmovin.player.core.timeshift.TimeChangedEmitter;
import com.bitmovin.player.core.timeshift.TimeService;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;
import com.bitmovin.player.core.videoquality.FrameRateProvider;
import com.bitmovin.player.core.videoquality.VideoQualityTracking;
import com.bitmovin.player.core.vr.VrResource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PipelineFactory implements Factory<PlayerControl> {
  /**
   * The state store and event emitter come first in the constructor, and get resolves them before
   * the other seventeen.
   */
  private final Provider<StateStore> storeProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<ConfigService> configServiceProvider;

  /**
   * Three time-related dependencies follow: the TimeService, the PlaybackTimeProvider2 and the
   * TimeChangedEmitter. They stay in this order through the constructor, get and newInstance.
   */
  private final Provider<TimeService> timeServiceProvider;

  /**
   * Despite the name, this field holds a provider of a PlaybackTimeProvider2. Calling get on it
   * yields the time provider object that is handed to PlayerControl.
   */
  private final Provider<PlaybackTimeProvider2> playbackTimeProvider;

  private final Provider<TimeChangedEmitter> timeChangedEmitterProvider;

  private final Provider<PlaybackService> playbackServiceProvider;

  /**
   * Subtitle defaults and the video and audio quality components sit between the playback service
   * and the ad dependencies in the argument order.
   */
  private final Provider<SubtitleTrackDefaults> subtitleTrackDefaultsProvider;

  private final Provider<VideoQualityTracking> videoQualityTrackingProvider;

  private final Provider<AudioQualityComponent> audioQualityComponentProvider;

  /**
   * The two ad dependencies are passed one after another, AdPlaybackControls before AdsHandle.
   */
  private final Provider<AdPlaybackControls> adPlaybackControlsProvider;

  private final Provider<AdsHandle> adsHandleProvider;

  /**
   * As with playbackTimeProvider, this is a provider of a FrameRateProvider, and its get yields
   * the object the constructor receives.
   */
  private final Provider<FrameRateProvider> frameRateProvider;

  private final Provider<PlayerErrorHandler> playerErrorHandlerProvider;

  /**
   * LowLatencyApi and VrApi come from the public API packages, while VrResource is an internal
   * core type. The three are passed in the order low latency, VR resource, VR API.
   */
  private final Provider<LowLatencyApi> lowLatencyApiProvider;

  private final Provider<VrResource> vrResourceProvider;

  private final Provider<VrApi> vrApiProvider;

  private final Provider<CodecPriorityTrackSelector> codecPriorityTrackSelectorProvider;

  private final Provider<ExoPlayerAdapter> exoPlayerAdapterProvider;

  /**
   * All nineteen providers are stored without checks, so a null provider fails only on the first
   * get.
   */
  public PipelineFactory(Provider<StateStore> storeProvider,
      Provider<EventEmitter2> eventEmitterProvider, Provider<ConfigService> configServiceProvider,
      Provider<TimeService> timeServiceProvider,
      Provider<PlaybackTimeProvider2> playbackTimeProvider,
      Provider<TimeChangedEmitter> timeChangedEmitterProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<SubtitleTrackDefaults> subtitleTrackDefaultsProvider,
      Provider<VideoQualityTracking> videoQualityTrackingProvider,
      Provider<AudioQualityComponent> audioQualityComponentProvider,
      Provider<AdPlaybackControls> adPlaybackControlsProvider,
      Provider<AdsHandle> adsHandleProvider, Provider<FrameRateProvider> frameRateProvider,
      Provider<PlayerErrorHandler> playerErrorHandlerProvider,
      Provider<LowLatencyApi> lowLatencyApiProvider, Provider<VrResource> vrResourceProvider,
      Provider<VrApi> vrApiProvider,
      Provider<CodecPriorityTrackSelector> codecPriorityTrackSelectorProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider) {
    this.storeProvider = storeProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.configServiceProvider = configServiceProvider;
    this.timeServiceProvider = timeServiceProvider;
    this.playbackTimeProvider = playbackTimeProvider;
    this.timeChangedEmitterProvider = timeChangedEmitterProvider;
    this.playbackServiceProvider = playbackServiceProvider;
    this.subtitleTrackDefaultsProvider = subtitleTrackDefaultsProvider;
    this.videoQualityTrackingProvider = videoQualityTrackingProvider;
    this.audioQualityComponentProvider = audioQualityComponentProvider;
    this.adPlaybackControlsProvider = adPlaybackControlsProvider;
    this.adsHandleProvider = adsHandleProvider;
    this.frameRateProvider = frameRateProvider;
    this.playerErrorHandlerProvider = playerErrorHandlerProvider;
    this.lowLatencyApiProvider = lowLatencyApiProvider;
    this.vrResourceProvider = vrResourceProvider;
    this.vrApiProvider = vrApiProvider;
    this.codecPriorityTrackSelectorProvider = codecPriorityTrackSelectorProvider;
    this.exoPlayerAdapterProvider = exoPlayerAdapterProvider;
  }

  @Override
  public PlayerControl get() {
    // Resolution runs strictly left to right across all nineteen providers, and each call builds a
    // new PlayerControl. If one provider throws, the earlier ones have already been resolved and
    // nothing is constructed. Since every type is distinct, a misplaced argument in this call
    // fails to compile.
    return newInstance(storeProvider.get(), eventEmitterProvider.get(), configServiceProvider.get(), timeServiceProvider.get(), playbackTimeProvider.get(), timeChangedEmitterProvider.get(), playbackServiceProvider.get(), subtitleTrackDefaultsProvider.get(), videoQualityTrackingProvider.get(), audioQualityComponentProvider.get(), adPlaybackControlsProvider.get(), adsHandleProvider.get(), frameRateProvider.get(), playerErrorHandlerProvider.get(), lowLatencyApiProvider.get(), vrResourceProvider.get(), vrApiProvider.get(), codecPriorityTrackSelectorProvider.get(), exoPlayerAdapterProvider.get());
  }

  /**
   * Takes the same parameter order as the constructor and returns a new factory on each call.
   * Nothing is resolved at this point.
   */
  public static PipelineFactory create(Provider<StateStore> storeProvider,
      Provider<EventEmitter2> eventEmitterProvider, Provider<ConfigService> configServiceProvider,
      Provider<TimeService> timeServiceProvider,
      Provider<PlaybackTimeProvider2> playbackTimeProvider,
      Provider<TimeChangedEmitter> timeChangedEmitterProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<SubtitleTrackDefaults> subtitleTrackDefaultsProvider,
      Provider<VideoQualityTracking> videoQualityTrackingProvider,
      Provider<AudioQualityComponent> audioQualityComponentProvider,
      Provider<AdPlaybackControls> adPlaybackControlsProvider,
      Provider<AdsHandle> adsHandleProvider, Provider<FrameRateProvider> frameRateProvider,
      Provider<PlayerErrorHandler> playerErrorHandlerProvider,
      Provider<LowLatencyApi> lowLatencyApiProvider, Provider<VrResource> vrResourceProvider,
      Provider<VrApi> vrApiProvider,
      Provider<CodecPriorityTrackSelector> codecPriorityTrackSelectorProvider,
      Provider<ExoPlayerAdapter> exoPlayerAdapterProvider) {
    return new PipelineFactory(storeProvider, eventEmitterProvider, configServiceProvider, timeServiceProvider, playbackTimeProvider, timeChangedEmitterProvider, playbackServiceProvider, subtitleTrackDefaultsProvider, videoQualityTrackingProvider, audioQualityComponentProvider, adPlaybackControlsProvider, adsHandleProvider, frameRateProvider, playerErrorHandlerProvider, lowLatencyApiProvider, vrResourceProvider, vrApiProvider, codecPriorityTrackSelectorProvider, exoPlayerAdapterProvider);
  }

  /**
   * The parameter names and their order here must match the PlayerControl constructor position by
   * position. The values are forwarded without any null or consistency checks.
   */
  public static PlayerControl newInstance(StateStore stateStore, EventEmitter2 eventEmitter,
      ConfigService configService, TimeService timeService,
      PlaybackTimeProvider2 playbackTimeProvider, TimeChangedEmitter changedEmitter,
      PlaybackService playbackService, SubtitleTrackDefaults subtitleTrackDefaults,
      VideoQualityTracking videoQualityTracking, AudioQualityComponent audioQualityComponent,
      AdPlaybackControls adPlaybackControls, AdsHandle adsHandle,
      FrameRateProvider frameRateProvider, PlayerErrorHandler errorHandler,
      LowLatencyApi lowLatencyApi, VrResource vrResource, VrApi vrApi,
      CodecPriorityTrackSelector codecPriorityTrackSelector,
      ExoPlayerAdapter exoPlayerAdapter) {
    return new PlayerControl(stateStore, eventEmitter, configService, timeService, playbackTimeProvider, changedEmitter, playbackService, subtitleTrackDefaults, videoQualityTracking, audioQualityComponent, adPlaybackControls, adsHandle, frameRateProvider, errorHandler, lowLatencyApi, vrResource, vrApi, codecPriorityTrackSelector, exoPlayerAdapter);
  }
}
