/*
 * Dagger factory that assembles a SourceManager and returns it as a SourceController. It keeps
 * eight providers. get() resolves each one and passes the instances, in order, to the static
 * create overload, which calls the SourceManager constructor. Two providers have the same type,
 * PlaybackService, so their position alone decides which role each one fills, and the compiler
 * cannot catch a swap between them.
 */
package com.bitmovin.player.core.factory;

import com.bitmovin.player.core.cast.SessionCache;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.PlaybackService;
import com.bitmovin.player.core.source2.PlaylistLoader;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.source2.SourceRegistryApi;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerProviderFactory implements Factory<SourceController> {
    /**
     * The field names do not match the create parameters they feed. storeProvider feeds store,
     * configProvider feeds sourceProvider, eventProvider feeds the PlaylistLoader, and
     * trackProvider feeds the SessionCache.
     */
    private final Provider<StateStore> contextProvider;
    private final Provider<SourceRegistryApi> storeProvider;
    private final Provider<SourceProvider> configProvider;
    private final Provider<EventEmitter2> listenerProvider;
    private final Provider<PlaylistLoader> eventProvider;
    private final Provider<SessionCache> trackProvider;
    /**
     * Supplies the PlaybackService that create receives as onViewAttachProcess.
     */
    private final Provider<PlaybackService> sourceProvider;
    /**
     * Supplies the PlaybackService that create receives as onSourceChangedProcess. Exchanging this
     * provider with sourceProvider would compile and would swap the two roles.
     */
    private final Provider<PlaybackService> loaderProvider;

    public PlayerProviderFactory(Provider<StateStore> contextProvider, Provider<SourceRegistryApi> storeProvider, Provider<SourceProvider> configProvider, Provider<EventEmitter2> listenerProvider, Provider<PlaylistLoader> eventProvider, Provider<SessionCache> trackProvider, Provider<PlaybackService> sourceProvider, Provider<PlaybackService> loaderProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.listenerProvider = listenerProvider;
        this.eventProvider = eventProvider;
        this.trackProvider = trackProvider;
        this.sourceProvider = sourceProvider;
        this.loaderProvider = loaderProvider;
    }

    @Override
    public SourceController get() {
        // Resolves every provider again on each call, so the providers' scoping decides whether
        // dependencies are shared between managers.
        return create(
                (StateStore) contextProvider.get(),
                storeProvider.get(),
                configProvider.get(),
                listenerProvider.get(),
                eventProvider.get(),
                trackProvider.get(),
                sourceProvider.get(),
                loaderProvider.get()
        );
    }

    /**
     * Stores the providers without resolving them. Nothing is built until get is called.
     */
    public static PlayerProviderFactory create(Provider<StateStore> contextProvider, Provider<SourceRegistryApi> storeProvider, Provider<SourceProvider> configProvider, Provider<EventEmitter2> listenerProvider, Provider<PlaylistLoader> eventProvider, Provider<SessionCache> trackProvider, Provider<PlaybackService> sourceProvider, Provider<PlaybackService> loaderProvider) {
        return new PlayerProviderFactory(contextProvider, storeProvider, configProvider, listenerProvider, eventProvider, trackProvider, sourceProvider, loaderProvider);
    }

    /**
     * Calls SourceManager's constructor directly, with arguments in the same order as the
     * parameters. The two PlaybackService arguments must stay in this order.
     */
    public static SourceController create(StateStore stateStore, SourceRegistryApi store, SourceProvider sourceProvider, EventEmitter2 listener, PlaylistLoader eventEmitter, SessionCache trackManager, PlaybackService onViewAttachProcess, PlaybackService onSourceChangedProcess) {
        return new SourceManager(stateStore, store, sourceProvider, listener, eventEmitter, trackManager, onViewAttachProcess, onSourceChangedProcess);
    }
}
