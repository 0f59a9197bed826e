/*
 * Dagger factory that builds a fresh ITrackSelectionPolicy from whatever ConfigService its
 * provider returns on each get() call. No instance is kept between calls.
 */
package com.bitmovin.player.core.source3;

import com.bitmovin.player.core.source2.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory<ITrackSelectionPolicy> {
    private final Provider<ConfigService> configServiceProvider;

    @Override
    public ITrackSelectionPolicy get() {
        return newInstance(this.configServiceProvider.get());
    }

    public ControllerFactory(Provider<ConfigService> configServiceProvider) {
        this.configServiceProvider = configServiceProvider;
    }

    public static ControllerFactory create(Provider<ConfigService> configServiceProvider) {
        return new ControllerFactory(configServiceProvider);
    }

    /**
     * Usable without a provider when a ConfigService is already at hand.
     */
    public static ITrackSelectionPolicy newInstance(ConfigService configService) {
        return new ITrackSelectionPolicy(configService);
    }
}
