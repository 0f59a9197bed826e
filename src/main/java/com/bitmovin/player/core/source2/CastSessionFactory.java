/*
 * Assembles a CastPlayer from seventeen dependencies: state and events, the Google Cast context
 * and session, ConfigService, time services, the playback service, video and audio quality
 * sources, remote track and duration observers, the low-latency and VR APIs, a session source, the
 * cast queue controller and the cast controller. create keeps the providers unresolved. Every get
 * resolves all seventeen in constructor order and passes them through newInstance, which is also
 * the direct path for callers that already hold the objects.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.cast.CastController;
import com.bitmovin.player.core.cast.CastQueueController;
import com.bitmovin.player.core.cast.RemoteDurationObserver;
import com.bitmovin.player.core.cast.RemoteTrackChangeObserver;
import com.bitmovin.player.core.cast.CastSourcesManager;
import com.bitmovin.player.core.cast.CastSession2;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.quality.CastAudioQualityProvider;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.timeshift.PlaybackTimeProvider2;
import com.bitmovin.player.core.timeshift.TimeService;
import com.bitmovin.player.core.videoquality.VideoQualityService;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastSessionFactory implements Factory<CastPlayer> {
  private final Provider<StateStore> storeProvider;

  /**
   * The CastContext comes from the Google Play services cast framework. CastSession2 below is an
   * internal core type.
   */
  private final Provider<CastContext> castContextProvider;

  private final Provider<CastSession2> castSession2Provider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<TimeService> timeServiceProvider;

  /**
   * This field holds a provider of a PlaybackTimeProvider2, and its get yields the time provider
   * object itself.
   */
  private final Provider<PlaybackTimeProvider2> playbackTimeProvider;

  private final Provider<PlaybackService> playbackServiceProvider;

  /**
   * VideoQualityService and CastAudioQualityProvider supply the quality information passed to
   * CastPlayer, in that order.
   */
  private final Provider<VideoQualityService> videoQualityServiceProvider;

  private final Provider<CastAudioQualityProvider> castAudioQualityProvider;

  /**
   * The two remote observers are passed back to back, track changes before duration.
   */
  private final Provider<RemoteTrackChangeObserver> remoteTrackChangeObserverProvider;

  private final Provider<RemoteDurationObserver> remoteDurationObserverProvider;

  private final Provider<LowLatencyApi> lowLatencyApiProvider;

  private final Provider<VrApi> vrApiProvider;

  /**
   * The last three dependencies, session source, queue controller and cast controller, all come
   * from the cast package and close the argument list.
   */
  private final Provider<CastSourcesManager> sessionSourceProvider;

  private final Provider<CastQueueController> castQueueControllerProvider;

  private final Provider<CastController> castControllerProvider;

  /**
   * The providers are stored without null checks, so a missing one fails only when get first runs.
   */
  public CastSessionFactory(Provider<StateStore> storeProvider,
      Provider<CastContext> castContextProvider, Provider<CastSession2> castSession2Provider,
      Provider<EventEmitter2> eventEmitterProvider, Provider<ConfigService> configServiceProvider,
      Provider<TimeService> timeServiceProvider,
      Provider<PlaybackTimeProvider2> playbackTimeProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<VideoQualityService> videoQualityServiceProvider,
      Provider<CastAudioQualityProvider> castAudioQualityProvider,
      Provider<RemoteTrackChangeObserver> remoteTrackChangeObserverProvider,
      Provider<RemoteDurationObserver> remoteDurationObserverProvider,
      Provider<LowLatencyApi> lowLatencyApiProvider, Provider<VrApi> vrApiProvider,
      Provider<CastSourcesManager> sessionSourceProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<CastController> castControllerProvider) {
    this.storeProvider = storeProvider;
    this.castContextProvider = castContextProvider;
    this.castSession2Provider = castSession2Provider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.configServiceProvider = configServiceProvider;
    this.timeServiceProvider = timeServiceProvider;
    this.playbackTimeProvider = playbackTimeProvider;
    this.playbackServiceProvider = playbackServiceProvider;
    this.videoQualityServiceProvider = videoQualityServiceProvider;
    this.castAudioQualityProvider = castAudioQualityProvider;
    this.remoteTrackChangeObserverProvider = remoteTrackChangeObserverProvider;
    this.remoteDurationObserverProvider = remoteDurationObserverProvider;
    this.lowLatencyApiProvider = lowLatencyApiProvider;
    this.vrApiProvider = vrApiProvider;
    this.sessionSourceProvider = sessionSourceProvider;
    this.castQueueControllerProvider = castQueueControllerProvider;
    this.castControllerProvider = castControllerProvider;
  }

  @Override
  public CastPlayer get() {
    // Resolution runs strictly left to right across all seventeen providers, and each call returns
    // a new CastPlayer. A provider that throws stops the call after the earlier ones have already
    // been resolved.
    return newInstance(storeProvider.get(), castContextProvider.get(), castSession2Provider.get(), eventEmitterProvider.get(), configServiceProvider.get(), timeServiceProvider.get(), playbackTimeProvider.get(), playbackServiceProvider.get(), videoQualityServiceProvider.get(), castAudioQualityProvider.get(), remoteTrackChangeObserverProvider.get(), remoteDurationObserverProvider.get(), lowLatencyApiProvider.get(), vrApiProvider.get(), sessionSourceProvider.get(), castQueueControllerProvider.get(), castControllerProvider.get());
  }

  /**
   * Takes the same parameter order as the constructor and returns a new factory on every call,
   * without resolving anything.
   */
  public static CastSessionFactory create(Provider<StateStore> storeProvider,
      Provider<CastContext> castContextProvider, Provider<CastSession2> castSession2Provider,
      Provider<EventEmitter2> eventEmitterProvider, Provider<ConfigService> configServiceProvider,
      Provider<TimeService> timeServiceProvider,
      Provider<PlaybackTimeProvider2> playbackTimeProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<VideoQualityService> videoQualityServiceProvider,
      Provider<CastAudioQualityProvider> castAudioQualityProvider,
      Provider<RemoteTrackChangeObserver> remoteTrackChangeObserverProvider,
      Provider<RemoteDurationObserver> remoteDurationObserverProvider,
      Provider<LowLatencyApi> lowLatencyApiProvider, Provider<VrApi> vrApiProvider,
      Provider<CastSourcesManager> sessionSourceProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<CastController> castControllerProvider) {
    return new CastSessionFactory(storeProvider, castContextProvider, castSession2Provider, eventEmitterProvider, configServiceProvider, timeServiceProvider, playbackTimeProvider, playbackServiceProvider, videoQualityServiceProvider, castAudioQualityProvider, remoteTrackChangeObserverProvider, remoteDurationObserverProvider, lowLatencyApiProvider, vrApiProvider, sessionSourceProvider, castQueueControllerProvider, castControllerProvider);
  }

  /**
   * The fully qualified ConfigService is the same type held by configServiceProvider. Every
   * parameter type is distinct, so the positional order matching the CastPlayer constructor is
   * checked at compile time.
   */
  public static CastPlayer newInstance(StateStore stateStore, CastContext castContext,
      CastSession2 session, EventEmitter2 eventEmitter,
      com.bitmovin.player.core.source2.ConfigService configService, TimeService timeService,
      PlaybackTimeProvider2 playbackTimeProvider, PlaybackService playbackService,
      VideoQualityService videoQualityService, CastAudioQualityProvider castAudioQualityProvider,
      RemoteTrackChangeObserver remoteTrackChangeObserver,
      RemoteDurationObserver remoteDurationObserver, LowLatencyApi lowLatencyApi, VrApi vrApi,
      CastSourcesManager sessionSource, CastQueueController castQueueController,
      CastController castController) {
    return new CastPlayer(stateStore, castContext, session, eventEmitter, configService, timeService, playbackTimeProvider, playbackService, videoQualityService, castAudioQualityProvider, remoteTrackChangeObserver, remoteDurationObserver, lowLatencyApi, vrApi, sessionSource, castQueueController, castController);
  }
}
