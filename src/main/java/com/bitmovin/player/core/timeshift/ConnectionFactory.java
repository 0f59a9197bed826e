/*
 * Dagger factory for TimeShiftTracker. get() asks each of its six providers for an instance, in
 * field order, and newInstance hands them to the TimeShiftTracker constructor, so each call
 * returns a new tracker. Fields pair with parameters by position: sourceProvider gives the
 * StateStore, eventProvider the ExoPlayerAdapter, clockProvider the TimeProvider and
 * loaderProvider the SourceProvider, while scopeProvider and configProvider match their own types.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.time.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionFactory implements Factory<TimeShiftTracker> {
    private final Provider<StateStore> sourceProvider;
    private final Provider<ExoPlayerAdapter> eventProvider;
    private final Provider<TimeProvider> clockProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerConfig> configProvider;
    private final Provider<SourceProvider> loaderProvider;

    /**
     * Only stores the providers, so no dependency is resolved when the factory is built; the first
     * lookups happen in get().
     */
    public ConnectionFactory(Provider<StateStore> sourceProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<TimeProvider> clockProvider, Provider<ScopeProvider> scopeProvider, Provider<PlayerConfig> configProvider, Provider<SourceProvider> loaderProvider) {
        this.sourceProvider = sourceProvider;
        this.eventProvider = eventProvider;
        this.clockProvider = clockProvider;
        this.scopeProvider = scopeProvider;
        this.configProvider = configProvider;
        this.loaderProvider = loaderProvider;
    }

    @Override
    public TimeShiftTracker get() {
        return newInstance(this.sourceProvider.get(), this.eventProvider.get(), this.clockProvider.get(), this.scopeProvider.get(), this.configProvider.get(), this.loaderProvider.get());
    }

    public static ConnectionFactory create(Provider<StateStore> sourceProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<TimeProvider> clockProvider, Provider<ScopeProvider> scopeProvider, Provider<PlayerConfig> configProvider, Provider<SourceProvider> loaderProvider) {
        return new ConnectionFactory(sourceProvider, eventProvider, clockProvider, scopeProvider, configProvider, loaderProvider);
    }

    /**
     * Builds a tracker directly from instances the caller already holds, bypassing the providers,
     * and passes them in the TimeShiftTracker constructor's order.
     */
    public static TimeShiftTracker newInstance(StateStore state, ExoPlayerAdapter exoplayer, TimeProvider clock, ScopeProvider scopeProvider, PlayerConfig config, SourceProvider sourceProvider) {
        return new TimeShiftTracker(state, exoplayer, clock, scopeProvider, config, sourceProvider);
    }
}
