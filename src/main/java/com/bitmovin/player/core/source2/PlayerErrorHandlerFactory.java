/*
 * Dagger Factory that builds a PlayerErrorHandler from a PlayerDeficiencyService, an
 * ExoPlayerAdapter and a SourceProvider. Callers either go through create() and get(), which
 * resolve the three providers lazily, or call newInstance() with instances they already hold.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.storage.PlayerDeficiencyService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerErrorHandlerFactory implements Factory<PlayerErrorHandler> {
    private final Provider<PlayerDeficiencyService> sourceConfig;
    private final Provider<ExoPlayerAdapter> cacheProvider;
    private final Provider<SourceProvider> sessionProvider;

    public PlayerErrorHandlerFactory(Provider<PlayerDeficiencyService> sourceConfig, Provider<ExoPlayerAdapter> cacheProvider, Provider<SourceProvider> sessionProvider) {
        this.sourceConfig = sourceConfig;
        this.cacheProvider = cacheProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override // javax.inject.Provider
    public PlayerErrorHandler get() {
        // Resolves all three providers on every call, so each get() builds a new handler. Whether
        // its dependencies are shared depends on how those providers are scoped.
        return newInstance(this.sourceConfig.get(), this.cacheProvider.get(), this.sessionProvider.get());
    }

    /**
     * Only wraps the providers; nothing is resolved until get() runs.
     */
    public static PlayerErrorHandlerFactory create(Provider<PlayerDeficiencyService> sourceConfig, Provider<ExoPlayerAdapter> cacheProvider, Provider<SourceProvider> sessionProvider) {
        return new PlayerErrorHandlerFactory(sourceConfig, cacheProvider, sessionProvider);
    }

    /**
     * Skips the providers entirely. Arguments must stay in the order PlayerErrorHandler's
     * constructor expects: deficiency service, adapter, source provider.
     */
    public static PlayerErrorHandler newInstance(PlayerDeficiencyService sourceConfig, ExoPlayerAdapter cacheProvider, SourceProvider sessionProvider) {
        return new PlayerErrorHandler(sourceConfig, cacheProvider, sessionProvider);
    }
}
