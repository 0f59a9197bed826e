/*
 * Dagger factory for SeekHandler. get() resolves six providers in declaration order, and
 * newInstance forwards the values to a new SeekHandler, so every call yields a fresh handler.
 * Fields pair with parameters by position: sourceProvider gives the StateStore, trackProvider the
 * EventEmitter2, loaderProvider the SourceProvider, eventProvider the ExoPlayerAdapter and
 * configProvider the PlaybackTimeTranslator, which newInstance names timeSyncEngine.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<SeekHandler> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<StateStore> sourceProvider;
    private final Provider<EventEmitter2> trackProvider;
    private final Provider<SourceProvider> loaderProvider;
    private final Provider<ExoPlayerAdapter> eventProvider;
    private final Provider<PlaybackTimeTranslator> configProvider;

    /**
     * Holds the providers unresolved, so the first dependency lookup happens in get().
     */
    public SessionFactory(Provider<ScopeProvider> scopeProvider, Provider<StateStore> sourceProvider, Provider<EventEmitter2> trackProvider, Provider<SourceProvider> loaderProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<PlaybackTimeTranslator> configProvider) {
        this.scopeProvider = scopeProvider;
        this.sourceProvider = sourceProvider;
        this.trackProvider = trackProvider;
        this.loaderProvider = loaderProvider;
        this.eventProvider = eventProvider;
        this.configProvider = configProvider;
    }

    @Override
    public SeekHandler get() {
        // The argument order here follows the SeekHandler constructor, not the field names.
        return newInstance(this.scopeProvider.get(), this.sourceProvider.get(), this.trackProvider.get(), this.loaderProvider.get(), this.eventProvider.get(), this.configProvider.get());
    }

    public static SessionFactory create(Provider<ScopeProvider> scopeProvider, Provider<StateStore> sourceProvider, Provider<EventEmitter2> trackProvider, Provider<SourceProvider> loaderProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<PlaybackTimeTranslator> configProvider) {
        return new SessionFactory(scopeProvider, sourceProvider, trackProvider, loaderProvider, eventProvider, configProvider);
    }

    /**
     * Creates a SeekHandler from ready instances. Within this class only get() calls it; create
     * and the constructor do not.
     */
    public static SeekHandler newInstance(ScopeProvider scopeProvider, StateStore state, EventEmitter2 eventEmitter, SourceProvider sourceProvider, ExoPlayerAdapter exoplayer, PlaybackTimeTranslator timeSyncEngine) {
        return new SeekHandler(scopeProvider, state, eventEmitter, sourceProvider, exoplayer, timeSyncEngine);
    }
}
