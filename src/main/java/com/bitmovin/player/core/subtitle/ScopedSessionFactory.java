/*
 * Builds SubtitleTrackManager objects by taking a ScopeProvider, an EventDispatcher and a
 * SessionStore from three providers and passing them to the constructor in that order. create only
 * stores the providers, so nothing is resolved until get runs. newInstance builds a manager
 * directly for callers that already hold the three objects.
 */
package com.bitmovin.player.core.subtitle;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScopedSessionFactory implements Factory<SubtitleTrackManager> {
  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<EventDispatcher> eventDispatcherProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public ScopedSessionFactory(Provider<ScopeProvider> scopeProvider,
      Provider<EventDispatcher> eventDispatcherProvider, Provider<SessionStore> sessionStoreProvider) {
    this.scopeProvider = scopeProvider;
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public SubtitleTrackManager get() {
    // Every call asks all three providers again, left to right. Whether two managers share an
    // EventDispatcher or SessionStore therefore depends on how those providers are scoped, not on
    // this factory.
    return newInstance(scopeProvider.get(), eventDispatcherProvider.get(), sessionStoreProvider.get());
  }

  public static ScopedSessionFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<EventDispatcher> eventDispatcherProvider, Provider<SessionStore> sessionStoreProvider) {
    return new ScopedSessionFactory(scopeProvider, eventDispatcherProvider, sessionStoreProvider);
  }

  public static SubtitleTrackManager newInstance(ScopeProvider scopeProvider,
      EventDispatcher eventDispatcher, SessionStore sessionStore) {
    return new SubtitleTrackManager(scopeProvider, eventDispatcher, sessionStore);
  }
}
