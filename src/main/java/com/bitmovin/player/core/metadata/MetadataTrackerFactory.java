/*
 * Supplies MetadataTracker objects through Dagger's Factory interface. The constructor keeps six
 * providers. get() reads each of them once and forwards the values, in the same order, to
 * newInstance, which calls the MetadataTracker constructor. create wraps the constructor.
 * newInstance serves callers that already hold the concrete scope, store, emitter, source
 * provider, adapter and player events.
 */
package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.exo.PlayerEvents;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetadataTrackerFactory implements Factory<MetadataTracker> {
    private final Provider<ScopeProvider> scopeProvider;
    /**
     * The field named metadataProvider supplies the StateStore, and the slot is fixed by that
     * type, not the name. The same holds for the other fields.
     */
    private final Provider<StateStore> metadataProvider;
    private final Provider<EventEmitter2> sourceProvider;
    private final Provider<SourceProvider> rendererProvider;
    private final Provider<ExoPlayerAdapter> analyticsProvider;
    private final Provider<PlayerEvents> eventProvider;

    public MetadataTrackerFactory(Provider<ScopeProvider> provider, Provider<StateStore> provider1, Provider<EventEmitter2> provider2, Provider<SourceProvider> provider3, Provider<ExoPlayerAdapter> provider4, Provider<PlayerEvents> provider5) {
        this.scopeProvider = provider;
        this.metadataProvider = provider1;
        this.sourceProvider = provider2;
        this.rendererProvider = provider3;
        this.analyticsProvider = provider4;
        this.eventProvider = provider5;
    }

    @Override // javax.inject.Provider
    public MetadataTracker get() {
        // Every call builds a separate tracker. The values it gets are shared between trackers
        // only when the underlying providers return the same instances.
        return newInstance(this.scopeProvider.get(), this.metadataProvider.get(), this.sourceProvider.get(), this.rendererProvider.get(), this.analyticsProvider.get(), this.eventProvider.get());
    }

    public static MetadataTrackerFactory create(Provider<ScopeProvider> provider, Provider<StateStore> provider1, Provider<EventEmitter2> provider2, Provider<SourceProvider> provider3, Provider<ExoPlayerAdapter> provider4, Provider<PlayerEvents> provider5) {
        return new MetadataTrackerFactory(provider, provider1, provider2, provider3, provider4, provider5);
    }

    /**
     * Argument order must match the MetadataTracker constructor, because the values are passed
     * straight through.
     */
    public static MetadataTracker newInstance(ScopeProvider scopeProvider, StateStore metadataProvider, EventEmitter2 sourceProvider, SourceProvider rendererProvider, ExoPlayerAdapter analyticsProvider, PlayerEvents eventProvider) {
        return new MetadataTracker(scopeProvider, metadataProvider, sourceProvider, rendererProvider, analyticsProvider, eventProvider);
    }
}
