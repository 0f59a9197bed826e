/*
 * Dagger Factory that builds a PlayerStateSync from a StateStore, an EventEmitter2 and an
 * ExoPlayerAdapter. It can be used lazily through create() and get(), or directly through
 * newInstance() with resolved instances.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeMapperFactory implements Factory<PlayerStateSync> {
    private final Provider<StateStore> httpClient;
    private final Provider<EventEmitter2> cacheProvider;
    private final Provider<ExoPlayerAdapter> configProvider;

    /**
     * Fields are matched to PlayerStateSync's constructor by position. Their names do not describe
     * the StateStore, EventEmitter2 and ExoPlayerAdapter they hold.
     */
    public TimeMapperFactory(Provider<StateStore> httpClient, Provider<EventEmitter2> cacheProvider, Provider<ExoPlayerAdapter> configProvider) {
        this.httpClient = httpClient;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
    }

    @Override // javax.inject.Provider
    public PlayerStateSync get() {
        // Each call resolves all three providers and returns a new PlayerStateSync, so sharing
        // depends only on provider scoping.
        return newInstance(this.httpClient.get(), this.cacheProvider.get(), this.configProvider.get());
    }

    public static TimeMapperFactory create(Provider<StateStore> httpClient, Provider<EventEmitter2> cacheProvider, Provider<ExoPlayerAdapter> configProvider) {
        return new TimeMapperFactory(httpClient, cacheProvider, configProvider);
    }

    /**
     * Argument order must match PlayerStateSync's constructor: store, emitter, adapter.
     */
    public static PlayerStateSync newInstance(StateStore httpClient, EventEmitter2 cacheProvider, ExoPlayerAdapter configProvider) {
        return new PlayerStateSync(httpClient, cacheProvider, configProvider);
    }
}
