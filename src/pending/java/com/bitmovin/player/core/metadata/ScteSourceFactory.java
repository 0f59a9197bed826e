/*
 * Dagger Factory for ScteSource. The constructor stores six providers. get() reads each one once
 * and passes the values to newInstance, which calls the ScteSource constructor and returns a new
 * object every time. create wraps the constructor for callers holding providers. newInstance
 * serves callers that already have the source id string, scope, dispatcher, session store, adapter
 * and ad schedule.
 */
package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.common.AdSchedule;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScteSourceFactory implements Factory<ScteSource> {
    /**
     * The id provider is the first constructor argument here, unlike ManifestSourceFactory, where
     * it comes second. create and newInstance follow the same order.
     */
    private final Provider<String> sourceIdProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<EventDispatcher> metadataProvider;
    private final Provider<SessionStore> settingsProvider;
    private final Provider<ExoPlayerAdapter> analyticsProvider;
    private final Provider<AdSchedule> manifestProvider;

    public ScteSourceFactory(Provider<String> provider, Provider<ScopeProvider> provider1, Provider<EventDispatcher> provider2, Provider<SessionStore> provider3, Provider<ExoPlayerAdapter> provider4, Provider<AdSchedule> provider5) {
        this.sourceIdProvider = provider;
        this.scopeProvider = provider1;
        this.metadataProvider = provider2;
        this.settingsProvider = provider3;
        this.analyticsProvider = provider4;
        this.manifestProvider = provider5;
    }

    @Override // javax.inject.Provider
    public ScteSource get() {
        return newInstance(this.sourceIdProvider.get(), this.scopeProvider.get(), this.metadataProvider.get(), this.settingsProvider.get(), this.analyticsProvider.get(), this.manifestProvider.get());
    }

    public static ScteSourceFactory create(Provider<String> provider, Provider<ScopeProvider> provider1, Provider<EventDispatcher> provider2, Provider<SessionStore> provider3, Provider<ExoPlayerAdapter> provider4, Provider<AdSchedule> provider5) {
        return new ScteSourceFactory(provider, provider1, provider2, provider3, provider4, provider5);
    }

    /**
     * The values go to the ScteSource constructor unchanged and in this order, so the two must be
     * kept in step.
     */
    public static ScteSource newInstance(String sourceIdProvider, ScopeProvider scopeProvider, EventDispatcher metadataProvider, SessionStore settingsProvider, ExoPlayerAdapter analyticsProvider, AdSchedule manifestProvider) {
        return new ScteSource(sourceIdProvider, scopeProvider, metadataProvider, settingsProvider, analyticsProvider, manifestProvider);
    }
}
