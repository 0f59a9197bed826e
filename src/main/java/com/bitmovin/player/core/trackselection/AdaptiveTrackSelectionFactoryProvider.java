/*
 * Dagger provider that builds a new CallbackAdaptiveTrackSelectionFactory from the PlayerConfig
 * its injected provider supplies on each get. create wraps a config provider; newInstance builds a
 * factory from a config directly.
 */
package com.bitmovin.player.core.trackselection;

import com.bitmovin.player.api.PlayerConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdaptiveTrackSelectionFactoryProvider implements Factory<CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory> {

    private final Provider<PlayerConfig> playerConfigProvider;

    public AdaptiveTrackSelectionFactoryProvider(Provider<PlayerConfig> playerConfigProvider) {
        this.playerConfigProvider = playerConfigProvider;
    }

    @Override
    public CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory get() {
        // The config is fetched on every call, so each factory reflects what the provider returns
        // at that moment.
        return newInstance(playerConfigProvider.get());
    }

    public static AdaptiveTrackSelectionFactoryProvider create(Provider<PlayerConfig> playerConfigProvider) {
        return new AdaptiveTrackSelectionFactoryProvider(playerConfigProvider);
    }

    public static CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory newInstance(PlayerConfig playerConfig) {
        return new CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory(playerConfig);
    }
}
