/*
 * Supplies ActivePeriodTranslator instances through Dagger's Factory interface. Each get() asks the three
 * providers for a StateStore, a SourceProvider and an ExoPlayerAdapter at call time and hands them
 * to newInstance, which calls the ActivePeriodTranslator constructor. Nothing is cached, so every get()
 * builds a new ActivePeriodTranslator and queries each provider again.
 */
package com.bitmovin.player.core.source3;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceFactory implements Factory<ActivePeriodTranslator> {
    private final Provider<StateStore> stateStoreProvider;
    private final Provider<SourceProvider> sourceProviderProvider;
    private final Provider<ExoPlayerAdapter> playerProvider;

    @Override
    public ActivePeriodTranslator get() {
        // The arguments go in the order newInstance takes them: state store, then source provider,
        // then player.
        return newInstance(this.stateStoreProvider.get(), this.sourceProviderProvider.get(), this.playerProvider.get());
    }

    public SourceFactory(Provider<StateStore> stateStoreProvider, Provider<SourceProvider> sourceProviderProvider, Provider<ExoPlayerAdapter> playerProvider) {
        this.stateStoreProvider = stateStoreProvider;
        this.sourceProviderProvider = sourceProviderProvider;
        this.playerProvider = playerProvider;
    }

    public static SourceFactory create(Provider<StateStore> stateStoreProvider, Provider<SourceProvider> sourceProviderProvider, Provider<ExoPlayerAdapter> playerProvider) {
        return new SourceFactory(stateStoreProvider, sourceProviderProvider, playerProvider);
    }

    /**
     * Builds directly from ready instances and skips the providers, so wiring code can use it
     * without Dagger.
     */
    public static ActivePeriodTranslator newInstance(StateStore stateStore, SourceProvider sourceProvider, ExoPlayerAdapter player) {
        return new ActivePeriodTranslator(stateStore, sourceProvider, player);
    }
}
