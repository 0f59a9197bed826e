/*
 * Produces a new SourceStateAggregator on every get() call. Each call pulls its ten dependencies from
 * their providers at that moment, including a String used as the session id, the player adapter
 * and the session store. The static create and newInstance methods give the same wiring, one for
 * callers holding providers and one for callers holding ready instances. Providers are queried on
 * each get(), so whether sessions share a dependency depends entirely on how that provider scopes
 * its values.
 */
package com.bitmovin.player.core.source3;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.buffer.BufferSource;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.factories.EventBus;
import com.bitmovin.player.core.factories.ScopeRegistry;
import com.bitmovin.player.core.source2.ClockProvider;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<SourceStateAggregator> {
    /**
     * Queried on every get(), so whatever String it yields becomes that session's uuid; nothing in
     * this class makes the value unique.
     */
    private final Provider<String> uuidProvider;
    /**
     * Its value reaches SourceStateAggregator as the networkScopeProvider argument.
     */
    private final Provider<ScopeProvider> scopeProviderProvider;
    private final Provider<EventDispatcher> eventDispatcherProvider;
    private final Provider<ExoPlayerAdapter> playerProvider;
    private final Provider<ClockProvider> clockProviderProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<BufferSource> bufferUpdateServiceProvider;
    private final Provider<ScopeRegistry> scopeRegistryProvider;
    /**
     * The track selector handed to every session this factory builds.
     */
    private final Provider<CodecPriorityTrackSelector> trackSelectorProvider;
    private final Provider<SessionStore> sessionStoreProvider;

    public SessionFactory(Provider<String> uuidProvider, Provider<ScopeProvider> scopeProviderProvider, Provider<EventDispatcher> eventDispatcherProvider, Provider<ExoPlayerAdapter> playerProvider, Provider<ClockProvider> clockProviderProvider, Provider<EventBus> eventBusProvider, Provider<BufferSource> bufferUpdateServiceProvider, Provider<ScopeRegistry> scopeRegistryProvider, Provider<CodecPriorityTrackSelector> trackSelectorProvider, Provider<SessionStore> sessionStoreProvider) {
        this.uuidProvider = uuidProvider;
        this.scopeProviderProvider = scopeProviderProvider;
        this.eventDispatcherProvider = eventDispatcherProvider;
        this.playerProvider = playerProvider;
        this.clockProviderProvider = clockProviderProvider;
        this.eventBusProvider = eventBusProvider;
        this.bufferUpdateServiceProvider = bufferUpdateServiceProvider;
        this.scopeRegistryProvider = scopeRegistryProvider;
        this.trackSelectorProvider = trackSelectorProvider;
        this.sessionStoreProvider = sessionStoreProvider;
    }

    @Override
    public SourceStateAggregator get() {
        // Each provider is asked once per call, in field order. The results are passed in the
        // order the SourceStateAggregator constructor takes them, so reordering parameters there
        // requires changing this line as well.
        return newInstance(this.uuidProvider.get(), this.scopeProviderProvider.get(), this.eventDispatcherProvider.get(), this.playerProvider.get(), this.clockProviderProvider.get(), this.eventBusProvider.get(), this.bufferUpdateServiceProvider.get(), this.scopeRegistryProvider.get(), this.trackSelectorProvider.get(), this.sessionStoreProvider.get());
    }

    /**
     * The parameter names differ from the field names: uuid stands for uuidProvider,
     * networkScopeProvider for scopeProviderProvider, and player and clockProvider for their
     * fields. They still map by position onto the constructor.
     */
    public static SessionFactory create(Provider<String> uuid, Provider<ScopeProvider> networkScopeProvider, Provider<EventDispatcher> eventDispatcherProvider, Provider<ExoPlayerAdapter> player, Provider<ClockProvider> clockProvider, Provider<EventBus> eventBusProvider, Provider<BufferSource> bufferUpdateServiceProvider, Provider<ScopeRegistry> scopeRegistryProvider, Provider<CodecPriorityTrackSelector> trackSelectorProvider, Provider<SessionStore> sessionStoreProvider) {
        return new SessionFactory(uuid, networkScopeProvider, eventDispatcherProvider, player, clockProvider, eventBusProvider, bufferUpdateServiceProvider, scopeRegistryProvider, trackSelectorProvider, sessionStoreProvider);
    }

    /**
     * Builds a session straight from ready instances. get() uses it, and wiring code can call it
     * without providers.
     */
    public static SourceStateAggregator newInstance(String uuid, ScopeProvider networkScopeProvider, EventDispatcher eventDispatcher, ExoPlayerAdapter player, ClockProvider clockProvider, EventBus eventBus, BufferSource bufferUpdateService, ScopeRegistry scopeRegistry, CodecPriorityTrackSelector trackSelector, SessionStore sessionStore) {
        return new SourceStateAggregator(uuid, networkScopeProvider, eventDispatcher, player, clockProvider, eventBus, bufferUpdateService, scopeRegistry, trackSelector, sessionStore);
    }
}
