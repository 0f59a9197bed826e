/*
 * Dagger factory for ActivePeriodProcessor, built from a String id, a ScopeProvider, a
 * SourceProvider, an EventDispatcher, a SessionStore and an ExoPlayerAdapter. get resolves all six
 * providers anew on each call and delegates to newInstance, which callers can also use directly
 * when they already hold the objects.
 */
package com.bitmovin.player.core.factories;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaItemFactory implements Factory<ActivePeriodProcessor> {
    private final Provider idString;
    private final Provider scopeProvider;
    private final Provider scope2;
    private final Provider trackMap;
    private final Provider track;
    private final Provider dependencies;

    /**
     * Providers are kept in constructor order, and the names are loose: scope2 supplies the
     * SourceProvider, trackMap the EventDispatcher and track the SessionStore.
     */
    public MediaItemFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6) {
        idString = provider;
        scopeProvider = provider2;
        scope2 = provider3;
        trackMap = provider4;
        track = provider5;
        dependencies = provider6;
    }

    @Override
    public ActivePeriodProcessor get() {
        // Every cast relies on the providers being passed in that same order; swapping two of them
        // fails here with ClassCastException.
        return newInstance((String) idString.get(), (ScopeProvider) scopeProvider.get(), (SourceProvider) scope2.get(), (EventDispatcher) trackMap.get(), (SessionStore) track.get(), (ExoPlayerAdapter) dependencies.get());
    }

    public static MediaItemFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6) {
        return new MediaItemFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static ActivePeriodProcessor newInstance(String str, ScopeProvider scopeProvider2, SourceProvider sourceProvider, EventDispatcher eventDispatcher, SessionStore sessionStore, ExoPlayerAdapter exoPlayerAdapter) {
        return new ActivePeriodProcessor(str, scopeProvider2, sourceProvider, eventDispatcher, sessionStore, exoPlayerAdapter);
    }
}
