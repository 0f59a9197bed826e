/*
 * Dagger factory that builds a PlayerEventBridge from five injected dependencies. get resolves
 * each Provider on every call and passes the results to newInstance, which can also be called
 * directly with ready objects. create only wraps the providers.
 */
package com.bitmovin.player.core.factories;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceSessionFactory implements Factory<PlayerEventBridge> {
    private final Provider scopeProvider;
    private final Provider playbackConfig;
    private final Provider scope;
    private final Provider eventEmitter;
    private final Provider dependencies;

    /**
     * Providers are stored in argument order, and the field names do not match the types:
     * playbackConfig supplies the StateStore, scope the SourceProvider and dependencies the
     * ExoPlayerAdapter.
     */
    public SourceSessionFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        scopeProvider = provider;
        playbackConfig = provider2;
        scope = provider3;
        eventEmitter = provider4;
        dependencies = provider5;
    }

    @Override
    public PlayerEventBridge get() {
        // Each cast must match the order of the PlayerEventBridge constructor; a provider wired to
        // the wrong type fails here with ClassCastException.
        return newInstance((ScopeProvider) scopeProvider.get(), (StateStore) playbackConfig.get(), (SourceProvider) scope.get(), (EventEmitter2) eventEmitter.get(), (ExoPlayerAdapter) dependencies.get());
    }

    public static SourceSessionFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new SourceSessionFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static PlayerEventBridge newInstance(ScopeProvider scopeProvider2, StateStore stateStore, SourceProvider sourceProvider, EventEmitter2 eventEmitter2, ExoPlayerAdapter exoPlayerAdapter) {
        return new PlayerEventBridge(scopeProvider2, stateStore, sourceProvider, eventEmitter2, exoPlayerAdapter);
    }
}
