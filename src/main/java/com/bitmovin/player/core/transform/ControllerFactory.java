/*
 * Dagger factory for DateRangeMetadataController, holding eight providers that get resolves on
 * each call and passes, in order, to newInstance. create wraps the providers in a new factory.
 * newInstance calls the controller's constructor directly, so both paths build the controller the
 * same way.
 */
package com.bitmovin.player.core.transform;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.util2.AdSchedule;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.storage.TrackMetadata;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

public final class ControllerFactory implements Factory<DateRangeMetadataController> {
    /**
     * Supplies the plain String passed as the controller's first argument.
     */
    private final javax.inject.Provider stringProvider;
    private final javax.inject.Provider scopeProviderProvider;
    private final javax.inject.Provider eventDispatcherProvider;
    private final javax.inject.Provider sessionStoreProvider;
    private final javax.inject.Provider exoPlayerAdapterProvider;
    private final javax.inject.Provider adScheduleProvider;
    /**
     * Must yield a DateRangeMetadataParser, the type get casts its result to.
     */
    private final javax.inject.Provider transformComponentProvider;
    private final javax.inject.Provider trackMetadataProvider;

    /**
     * Arguments are positional and untyped; swapping two providers compiles but fails with
     * ClassCastException on the first get.
     */
    public ControllerFactory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7, javax.inject.Provider provider8) {
        this.stringProvider = provider;
        this.scopeProviderProvider = provider2;
        this.eventDispatcherProvider = provider3;
        this.sessionStoreProvider = provider4;
        this.exoPlayerAdapterProvider = provider5;
        this.adScheduleProvider = provider6;
        this.transformComponentProvider = provider7;
        this.trackMetadataProvider = provider8;
    }

    @Override // javax.inject.Provider
    public DateRangeMetadataController get() {
        // Each call builds a new controller from freshly requested dependencies, querying every
        // provider once, in constructor order.
        return newInstance((String) this.stringProvider.get(), (ScopeProvider) this.scopeProviderProvider.get(), (EventDispatcher) this.eventDispatcherProvider.get(), (SessionStore) this.sessionStoreProvider.get(), (ExoPlayerAdapter) this.exoPlayerAdapterProvider.get(), (AdSchedule) this.adScheduleProvider.get(), (DateRangeMetadataParser) this.transformComponentProvider.get(), (TrackMetadata) this.trackMetadataProvider.get());
    }

    public static ControllerFactory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7, javax.inject.Provider provider8) {
        return new ControllerFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8);
    }

    /**
     * Direct construction without providers; the argument order matches the controller's
     * constructor.
     */
    public static DateRangeMetadataController newInstance(String str, ScopeProvider scopeProvider, EventDispatcher eventDispatcher, SessionStore sessionStore, ExoPlayerAdapter exoPlayerAdapter, AdSchedule adSchedule, DateRangeMetadataParser transformComponent, TrackMetadata trackMetadata) {
        return new DateRangeMetadataController(str, scopeProvider, eventDispatcher, sessionStore, exoPlayerAdapter, adSchedule, transformComponent, trackMetadata);
    }
}
