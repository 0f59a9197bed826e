/*
 * Builds MultiPeriodBufferSource objects from seven dependencies: a source URL, the event
 * dispatcher, a scope provider, a BufferTrackSelector, the ExoPlayerAdapter, the session store and
 * a CastDependencyCreator. The providers stay unresolved until get, which queries each one in
 * constructor order and forwards the results through newInstance. Callers that already hold the
 * objects can use newInstance directly.
 */
package com.bitmovin.player.core.buffer;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.util2.CastDependencyCreator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoaderFactory implements Factory<MultiPeriodBufferSource> {
  /**
   * The URL string reaches the constructor exactly as the provider returns it. Nothing here checks
   * it for null or emptiness.
   */
  private final Provider<String> urlProvider;

  private final Provider<EventDispatcher> eventsProvider;

  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<BufferTrackSelector> trackSelectorProvider;

  private final Provider<ExoPlayerAdapter> exoPlayerProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<CastDependencyCreator> castDependencyCreatorProvider;

  public LoaderFactory(Provider<String> urlProvider, Provider<EventDispatcher> eventsProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<BufferTrackSelector> trackSelectorProvider,
      Provider<ExoPlayerAdapter> exoPlayerProvider, Provider<SessionStore> sessionProvider,
      Provider<CastDependencyCreator> castDependencyCreatorProvider) {
    this.urlProvider = urlProvider;
    this.eventsProvider = eventsProvider;
    this.scopeProvider = scopeProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.exoPlayerProvider = exoPlayerProvider;
    this.sessionProvider = sessionProvider;
    this.castDependencyCreatorProvider = castDependencyCreatorProvider;
  }

  @Override
  public MultiPeriodBufferSource get() {
    // All seven providers are resolved again on every call. If any of them throws, the ones before
    // it have already run and no buffer source is created.
    return newInstance(urlProvider.get(), eventsProvider.get(), scopeProvider.get(), trackSelectorProvider.get(), exoPlayerProvider.get(), sessionProvider.get(), castDependencyCreatorProvider.get());
  }

  public static LoaderFactory create(Provider<String> urlProvider,
      Provider<EventDispatcher> eventsProvider, Provider<ScopeProvider> scopeProvider,
      Provider<BufferTrackSelector> trackSelectorProvider,
      Provider<ExoPlayerAdapter> exoPlayerProvider, Provider<SessionStore> sessionProvider,
      Provider<CastDependencyCreator> castDependencyCreatorProvider) {
    return new LoaderFactory(urlProvider, eventsProvider, scopeProvider, trackSelectorProvider, exoPlayerProvider, sessionProvider, castDependencyCreatorProvider);
  }

  /**
   * The argument order is fixed by the MultiPeriodBufferSource constructor. Since all seven types
   * differ, a misordered call fails to compile.
   */
  public static MultiPeriodBufferSource newInstance(String sourceUrl, EventDispatcher eventDispatcher,
      ScopeProvider scopeProvider, BufferTrackSelector trackSelector,
      ExoPlayerAdapter exoPlayer, SessionStore sessionStore,
      CastDependencyCreator castDependencyCreator) {
    return new MultiPeriodBufferSource(sourceUrl, eventDispatcher, scopeProvider, trackSelector, exoPlayer, sessionStore, castDependencyCreator);
  }
}
