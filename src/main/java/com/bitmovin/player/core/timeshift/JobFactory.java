/*
 * A Dagger factory that builds a PlaybackSyncController from a scope provider, the state store and
 * two time providers. The instance method get resolves all four providers and hands their values
 * to newInstance. The static create wraps the providers in a factory, and newInstance builds a
 * controller from values that are already resolved.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JobFactory implements Factory<PlaybackSyncController> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<StateStore> storeProvider;
    /**
     * The local and remote providers share one type, so only their position in the constructor and
     * in newInstance tells them apart; swapping them still compiles.
     */
    private final Provider<TimeProvider> localProvider;
    private final Provider<TimeProvider> remoteProvider;

    public JobFactory(Provider<ScopeProvider> scopeProvider, Provider<StateStore> storeProvider, Provider<TimeProvider> localProvider, Provider<TimeProvider> remoteProvider) {
        this.scopeProvider = scopeProvider;
        this.storeProvider = storeProvider;
        this.localProvider = localProvider;
        this.remoteProvider = remoteProvider;
    }

    @Override
    public PlaybackSyncController get() {
        // The providers are resolved again on each call, and nothing is cached here, so every get
        // yields a new controller.
        return newInstance(scopeProvider.get(), storeProvider.get(), localProvider.get(), remoteProvider.get());
    }

    public static JobFactory create(Provider<ScopeProvider> scopeProvider, Provider<StateStore> storeProvider, Provider<TimeProvider> localProvider, Provider<TimeProvider> remoteProvider) {
        return new JobFactory(scopeProvider, storeProvider, localProvider, remoteProvider);
    }

    public static PlaybackSyncController newInstance(ScopeProvider scopeProvider, StateStore store, TimeProvider local, TimeProvider remote) {
        return new PlaybackSyncController(scopeProvider, store, local, remote);
    }
}
