/*
 * Builds PlaybackServiceBase objects from a state store, a SourceProvider, a SessionCache, the
 * Google Cast CastContext, a CastSession2, an Android Handler, an event emitter and the
 * ConfigService. create stores the eight providers. get resolves them in constructor order and
 * forwards them through newInstance, which callers that already hold the objects can use directly.
 */
package com.bitmovin.player.core.source2;

import android.os.Handler;

import com.bitmovin.player.core.cast.CastSession2;
import com.bitmovin.player.core.cast.SessionCache;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.store.StateStore;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastFactory implements Factory<PlaybackServiceBase> {
  private final Provider<StateStore> storeProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<SessionCache> sessionCacheProvider;

  /**
   * The CastContext type comes from the Google Play services cast framework. The factory passes
   * along whatever instance the provider yields without checking it.
   */
  private final Provider<CastContext> castContextProvider;

  private final Provider<CastSession2> castSession2Provider;

  /**
   * The constructor receives this as mainHandler. The factory does not check which Looper the
   * Handler is bound to.
   */
  private final Provider<Handler> handlerProvider;

  private final Provider<EventEmitter2> eventEmitterProvider;

  private final Provider<ConfigService> configServiceProvider;

  public CastFactory(Provider<StateStore> storeProvider,
      Provider<SourceProvider> sourceProvider, Provider<SessionCache> sessionCacheProvider,
      Provider<CastContext> castContextProvider, Provider<CastSession2> castSession2Provider,
      Provider<Handler> handlerProvider, Provider<EventEmitter2> eventEmitterProvider,
      Provider<ConfigService> configServiceProvider) {
    this.storeProvider = storeProvider;
    this.sourceProvider = sourceProvider;
    this.sessionCacheProvider = sessionCacheProvider;
    this.castContextProvider = castContextProvider;
    this.castSession2Provider = castSession2Provider;
    this.handlerProvider = handlerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.configServiceProvider = configServiceProvider;
  }

  @Override
  public PlaybackServiceBase get() {
    // All eight providers are resolved on every call, left to right, and a new service is returned
    // each time. A throwing provider leaves the earlier ones already resolved and creates nothing.
    return newInstance(storeProvider.get(), sourceProvider.get(), sessionCacheProvider.get(), castContextProvider.get(), castSession2Provider.get(), handlerProvider.get(), eventEmitterProvider.get(), configServiceProvider.get());
  }

  public static CastFactory create(Provider<StateStore> storeProvider,
      Provider<SourceProvider> sourceProvider, Provider<SessionCache> sessionCacheProvider,
      Provider<CastContext> castContextProvider, Provider<CastSession2> castSession2Provider,
      Provider<Handler> handlerProvider, Provider<EventEmitter2> eventEmitterProvider,
      Provider<ConfigService> configServiceProvider) {
    return new CastFactory(storeProvider, sourceProvider, sessionCacheProvider, castContextProvider, castSession2Provider, handlerProvider, eventEmitterProvider, configServiceProvider);
  }

  /**
   * The order must match the PlaybackServiceBase constructor. All eight types differ, so a
   * misordered call fails to compile.
   */
  public static PlaybackServiceBase newInstance(StateStore stateStore, SourceProvider sourceProvider,
      SessionCache sessionCache, CastContext castContext, CastSession2 castSession,
      Handler mainHandler, EventEmitter2 eventEmitter, ConfigService configService) {
    return new PlaybackServiceBase(stateStore, sourceProvider, sessionCache, castContext, castSession, mainHandler, eventEmitter, configService);
  }
}
