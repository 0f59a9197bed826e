/*
 * Supplies ManifestSource objects through Dagger's Factory interface. Six providers are captured
 * at construction. Each get() reads them once, in order, and passes the values to newInstance,
 * which invokes the ManifestSource constructor directly. The source id comes from a plain String
 * provider, so whatever string that binding yields becomes the id of the new source.
 */
package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.util2.AdSchedule;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestSourceFactory implements Factory<ManifestSource> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<String> sourceIdProvider;
    private final Provider<EventDispatcher> timelineProvider;
    private final Provider<SessionStore> settingsProvider;
    private final Provider<ExoPlayerAdapter> adapterProvider;
    private final Provider<AdSchedule> manifestProvider;

    public ManifestSourceFactory(Provider<ScopeProvider> provider, Provider<String> provider1, Provider<EventDispatcher> provider2, Provider<SessionStore> provider3, Provider<ExoPlayerAdapter> provider4, Provider<AdSchedule> provider5) {
        this.scopeProvider = provider;
        this.sourceIdProvider = provider1;
        this.timelineProvider = provider2;
        this.settingsProvider = provider3;
        this.adapterProvider = provider4;
        this.manifestProvider = provider5;
    }

    @Override // javax.inject.Provider
    public ManifestSource get() {
        // A new ManifestSource is created on each call. Scope, dispatcher, store, adapter and
        // schedule are shared between instances only if their own providers return the same
        // object.
        return newInstance(this.scopeProvider.get(), this.sourceIdProvider.get(), this.timelineProvider.get(), this.settingsProvider.get(), this.adapterProvider.get(), this.manifestProvider.get());
    }

    public static ManifestSourceFactory create(Provider<ScopeProvider> provider, Provider<String> provider1, Provider<EventDispatcher> provider2, Provider<SessionStore> provider3, Provider<ExoPlayerAdapter> provider4, Provider<AdSchedule> provider5) {
        return new ManifestSourceFactory(provider, provider1, provider2, provider3, provider4, provider5);
    }

    /**
     * The scope comes first and the id second, unlike ScteSourceFactory, which takes the id first.
     * Keep this order in step with the ManifestSource constructor.
     */
    public static ManifestSource newInstance(ScopeProvider scopeProvider, String sourceId, EventDispatcher timelineProvider, SessionStore settingsProvider, ExoPlayerAdapter adapterProvider, AdSchedule manifestProvider) {
        return new ManifestSource(scopeProvider, sourceId, timelineProvider, settingsProvider, adapterProvider, manifestProvider);
    }
}
