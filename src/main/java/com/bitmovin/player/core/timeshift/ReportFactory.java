/*
 * Dagger factory for PlaybackTimeProvider. get() resolves a StateStore from sourceProvider, a
 * SourceProvider from configProvider and an ExoPlayerAdapter from eventProvider. newInstance then
 * passes them in that order to a new PlaybackTimeProvider.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportFactory implements Factory<PlaybackTimeProvider> {
    private final Provider<StateStore> sourceProvider;
    private final Provider<SourceProvider> configProvider;
    private final Provider<ExoPlayerAdapter> eventProvider;

    public ReportFactory(Provider<StateStore> sourceProvider, Provider<SourceProvider> configProvider, Provider<ExoPlayerAdapter> eventProvider) {
        this.sourceProvider = sourceProvider;
        this.configProvider = configProvider;
        this.eventProvider = eventProvider;
    }

    @Override
    public PlaybackTimeProvider get() {
        // The providers are queried on every call, so each get() returns a new
        // PlaybackTimeProvider.
        return newInstance(this.sourceProvider.get(), this.configProvider.get(), this.eventProvider.get());
    }

    public static ReportFactory create(Provider<StateStore> sourceProvider, Provider<SourceProvider> configProvider, Provider<ExoPlayerAdapter> eventProvider) {
        return new ReportFactory(sourceProvider, configProvider, eventProvider);
    }

    /**
     * Builds the PlaybackTimeProvider directly from held instances without going through the
     * providers.
     */
    public static PlaybackTimeProvider newInstance(StateStore state, SourceProvider sourceProvider, ExoPlayerAdapter exoplayer) {
        return new PlaybackTimeProvider(state, sourceProvider, exoplayer);
    }
}
