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

  private final Provider<ExoPlayerAdapter> httpClientProvider;

  private final Provider<SessionStore> sessionProvider;

  /**
   * Named for the network, but this field supplies the CastDependencyCreator, which is the last
   * constructor argument.
   */
  private final Provider<CastDependencyCreator> networkProvider;

  public LoaderFactory(Provider<String> urlProvider, Provider<EventDispatcher> eventsProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<BufferTrackSelector> trackSelectorProvider,
      Provider<ExoPlayerAdapter> httpClientProvider, Provider<SessionStore> sessionProvider,
      Provider<CastDependencyCreator> networkProvider) {
    this.urlProvider = urlProvider;
    this.eventsProvider = eventsProvider;
    this.scopeProvider = scopeProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.httpClientProvider = httpClientProvider;
    this.sessionProvider = sessionProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public MultiPeriodBufferSource get() {
    // All seven providers are resolved again on every call. If any of them throws, the ones before
    // it have already run and no buffer source is created.
    return newInstance(urlProvider.get(), eventsProvider.get(), scopeProvider.get(), trackSelectorProvider.get(), httpClientProvider.get(), sessionProvider.get(), networkProvider.get());
  }

  public static LoaderFactory create(Provider<String> urlProvider,
      Provider<EventDispatcher> eventsProvider, Provider<ScopeProvider> scopeProvider,
      Provider<BufferTrackSelector> trackSelectorProvider,
      Provider<ExoPlayerAdapter> httpClientProvider, Provider<SessionStore> sessionProvider,
      Provider<CastDependencyCreator> networkProvider) {
    return new LoaderFactory(urlProvider, eventsProvider, scopeProvider, trackSelectorProvider, httpClientProvider, sessionProvider, networkProvider);
  }

  /**
   * The argument order is fixed by the MultiPeriodBufferSource constructor. Since all seven types
   * differ, a misordered call fails to compile.
   */
  public static MultiPeriodBufferSource newInstance(String sourceUrl, EventDispatcher eventDispatcher,
      ScopeProvider scopeProvider, BufferTrackSelector trackSelector,
      ExoPlayerAdapter httpClient, SessionStore sessionStore,
      CastDependencyCreator networkInstrumentationProvider) {
    return new MultiPeriodBufferSource(sourceUrl, eventDispatcher, scopeProvider, trackSelector, httpClient, sessionStore, networkInstrumentationProvider);
  }
}
