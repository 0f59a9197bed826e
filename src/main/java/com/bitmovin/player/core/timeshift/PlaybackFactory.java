/*
 * Dagger factory for DefaultTimeService. get() resolves all nine providers in constructor order on
 * each call and passes the results to newInstance, which constructs a new DefaultTimeService every
 * time; create only wraps the providers. Each field is tied to its constructor parameter by
 * position, not by name: adapterProvider supplies the TimeShiftSource, stateProvider the
 * PlaybackSynchronizer, clockProvider the LiveOffsetSource and configProvider the SourceProvider.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackFactory implements Factory<DefaultTimeService> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<StateStore> sourceProvider;
    private final Provider<EventEmitter2> trackProvider;
    private final Provider<ConfigService> bufferProvider;
    private final Provider<ExoPlayerAdapter> eventProvider;
    private final Provider<TimeShiftSource> adapterProvider;
    private final Provider<PlaybackSynchronizer> stateProvider;
    private final Provider<LiveOffsetSource> clockProvider;
    private final Provider<SourceProvider> configProvider;

    /**
     * Stores the providers only, so nothing is resolved until get().
     */
    public PlaybackFactory(Provider<ScopeProvider> scopeProvider, Provider<StateStore> sourceProvider, Provider<EventEmitter2> trackProvider, Provider<ConfigService> bufferProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<TimeShiftSource> adapterProvider, Provider<PlaybackSynchronizer> stateProvider, Provider<LiveOffsetSource> clockProvider, Provider<SourceProvider> configProvider) {
        this.scopeProvider = scopeProvider;
        this.sourceProvider = sourceProvider;
        this.trackProvider = trackProvider;
        this.bufferProvider = bufferProvider;
        this.eventProvider = eventProvider;
        this.adapterProvider = adapterProvider;
        this.stateProvider = stateProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
    }

    @Override
    public DefaultTimeService get() {
        // Every provider is asked again on each call. Whether the dependencies are shared
        // therefore depends on the providers' scopes, while the DefaultTimeService itself is
        // always new.
        return newInstance(this.scopeProvider.get(), this.sourceProvider.get(), this.trackProvider.get(), this.bufferProvider.get(), this.eventProvider.get(), this.adapterProvider.get(), this.stateProvider.get(), this.clockProvider.get(), this.configProvider.get());
    }

    public static PlaybackFactory create(Provider<ScopeProvider> scopeProvider, Provider<StateStore> sourceProvider, Provider<EventEmitter2> trackProvider, Provider<ConfigService> bufferProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<TimeShiftSource> adapterProvider, Provider<PlaybackSynchronizer> stateProvider, Provider<LiveOffsetSource> clockProvider, Provider<SourceProvider> configProvider) {
        return new PlaybackFactory(scopeProvider, sourceProvider, trackProvider, bufferProvider, eventProvider, adapterProvider, stateProvider, clockProvider, configProvider);
    }

    /**
     * Lets callers build a DefaultTimeService from instances they already hold, bypassing the
     * providers. The arguments go to the constructor in the same order they are received.
     */
    public static DefaultTimeService newInstance(ScopeProvider scopeProvider, StateStore state, EventEmitter2 eventEmitter, ConfigService config, ExoPlayerAdapter exoplayer, TimeShiftSource timeShiftSourceFactory, PlaybackSynchronizer usecaseFactory, LiveOffsetSource liveOffsetUpdatableSourceFactory, SourceProvider sourceProvider) {
        return new DefaultTimeService(scopeProvider, state, eventEmitter, config, exoplayer, timeShiftSourceFactory, usecaseFactory, liveOffsetUpdatableSourceFactory, sourceProvider);
    }
}
