/*
 * A Dagger factory that builds a TimeChangedEmitter from a scope provider, the state store, the
 * player config and the event emitter. The instance method get resolves the four providers and
 * passes their values, in constructor order, to newInstance. The static create only wraps the
 * providers. The static newInstance builds an emitter from values the caller has already resolved.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PollFactory implements Factory<TimeChangedEmitter> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<StateStore> storeProvider;
    private final Provider<PlayerConfig> configProvider;
    private final Provider<EventEmitter2> eventEmitterProvider;

    public PollFactory(Provider<ScopeProvider> scopeProvider, Provider<StateStore> storeProvider, Provider<PlayerConfig> configProvider, Provider<EventEmitter2> eventEmitterProvider) {
        this.scopeProvider = scopeProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.eventEmitterProvider = eventEmitterProvider;
    }

    @Override
    public TimeChangedEmitter get() {
        // Each call resolves the providers afresh and constructs a new emitter; this factory keeps
        // no instance between calls.
        return newInstance(scopeProvider.get(), storeProvider.get(), configProvider.get(), eventEmitterProvider.get());
    }

    public static PollFactory create(Provider<ScopeProvider> scopeProvider, Provider<StateStore> storeProvider, Provider<PlayerConfig> configProvider, Provider<EventEmitter2> eventEmitterProvider) {
        return new PollFactory(scopeProvider, storeProvider, configProvider, eventEmitterProvider);
    }

    /**
     * The arguments go to the constructor in the same order as the providers in get, so the two
     * paths build alike.
     */
    public static TimeChangedEmitter newInstance(ScopeProvider scopeProvider, StateStore store, PlayerConfig playerConfig, EventEmitter2 eventEmitter) {
        return new TimeChangedEmitter(scopeProvider, store, playerConfig, eventEmitter);
    }
}
