/*
 * Dagger factory that builds a SourceTransitionHandler and exposes it as a
 * SourceTransitionListener. It holds four providers. Each get() call resolves all four and passes
 * them to the static create overload, which calls the handler's constructor. The field names do
 * not describe their types, so the types show which dependency each one supplies.
 */
package com.bitmovin.player.core.factory;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerComponentFactory implements Factory<SourceTransitionListener> {
    /**
     * Each provider's type, not its name, gives the dependency it yields. The four are passed to
     * the handler in declaration order.
     */
    private final Provider<StateStore> playerProvider;
    private final Provider<ExoPlayerAdapter> configProvider;
    private final Provider<EventEmitter2> listenerProvider;
    private final Provider<SourceProvider> storeProvider;

    public PlayerComponentFactory(Provider<StateStore> playerProvider, Provider<ExoPlayerAdapter> configProvider, Provider<EventEmitter2> listenerProvider, Provider<SourceProvider> storeProvider) {
        this.playerProvider = playerProvider;
        this.configProvider = configProvider;
        this.listenerProvider = listenerProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public SourceTransitionListener get() {
        // Every call asks each provider again, so the providers' own scoping decides whether
        // instances are shared between handlers.
        return create(
                playerProvider.get(),
                configProvider.get(),
                listenerProvider.get(),
                storeProvider.get()
        );
    }

    /**
     * Wraps the providers without resolving them. Nothing is created until get is called.
     */
    public static PlayerComponentFactory create(Provider<StateStore> playerProvider, Provider<ExoPlayerAdapter> configProvider, Provider<EventEmitter2> listenerProvider, Provider<SourceProvider> storeProvider) {
        return new PlayerComponentFactory(playerProvider, configProvider, listenerProvider, storeProvider);
    }

    /**
     * Builds a new handler on each call. The argument order is StateStore, ExoPlayerAdapter,
     * EventEmitter2, SourceProvider, and it must match the handler's constructor.
     */
    public static SourceTransitionListener create(StateStore player, ExoPlayerAdapter config, EventEmitter2 listener, SourceProvider storeProvider) {
        return new SourceTransitionHandler(player, config, listener, storeProvider);
    }
}
