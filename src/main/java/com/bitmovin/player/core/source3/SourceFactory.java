/*
 * Supplies ActivePeriodTranslator instances through Dagger's Factory interface. Each get() asks the four
 * providers for a StateStore, a SourceProvider, an ExoPlayerAdapter and a CodecPriorityTrackSelector at call time and hands them
 * to newInstance, which calls the ActivePeriodTranslator constructor. Nothing is cached, so every get()
 * builds a new ActivePeriodTranslator and queries each provider again.
 */
package com.bitmovin.player.core.source3;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceFactory implements Factory<ActivePeriodTranslator> {
    private final Provider<StateStore> stateStoreProvider;
    private final Provider<SourceProvider> sourceProviderProvider;
    private final Provider<ExoPlayerAdapter> playerProvider;
    private final Provider<CodecPriorityTrackSelector> trackSelectorProvider;

    @Override
    public ActivePeriodTranslator get() {
        // The arguments go in the order newInstance takes them: state store, then source provider,
        // then player, then track selector.
        return newInstance(this.stateStoreProvider.get(), this.sourceProviderProvider.get(), this.playerProvider.get(), this.trackSelectorProvider.get());
    }

    public SourceFactory(Provider<StateStore> stateStoreProvider, Provider<SourceProvider> sourceProviderProvider, Provider<ExoPlayerAdapter> playerProvider, Provider<CodecPriorityTrackSelector> trackSelectorProvider) {
        this.stateStoreProvider = stateStoreProvider;
        this.sourceProviderProvider = sourceProviderProvider;
        this.playerProvider = playerProvider;
        this.trackSelectorProvider = trackSelectorProvider;
    }

    public static SourceFactory create(Provider<StateStore> stateStoreProvider, Provider<SourceProvider> sourceProviderProvider, Provider<ExoPlayerAdapter> playerProvider, Provider<CodecPriorityTrackSelector> trackSelectorProvider) {
        return new SourceFactory(stateStoreProvider, sourceProviderProvider, playerProvider, trackSelectorProvider);
    }

    /**
     * Builds directly from ready instances and skips the providers, so wiring code can use it
     * without Dagger.
     */
    public static ActivePeriodTranslator newInstance(StateStore stateStore, SourceProvider sourceProvider, ExoPlayerAdapter player, CodecPriorityTrackSelector trackSelector) {
        return new ActivePeriodTranslator(stateStore, sourceProvider, player, trackSelector);
    }
}
