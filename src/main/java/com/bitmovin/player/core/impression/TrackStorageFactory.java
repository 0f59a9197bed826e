/*
 * Builds ImpressionReporter objects for Dagger's Factory contract. The constructor stores eight
 * providers. Each get() reads one value from every provider and hands them to newInstance, which
 * calls the ImpressionReporter constructor with the same eight arguments in the same order. create
 * is a static shortcut for the constructor. newInstance lets a caller that already holds the
 * values skip the providers. The factory keeps no state beyond the providers, so every get()
 * returns a new reporter.
 */
package com.bitmovin.player.core.impression;

import android.content.SharedPreferences;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.time.TimeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.HttpService;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackStorageFactory implements Factory<ImpressionReporter> {
    private final Provider<ScopeProvider> scopeProvider;
    /**
     * The generic type of each field, not its name, fixes its slot: the field named
     * settingsProvider supplies the StateStore that goes second into newInstance.
     */
    private final Provider<StateStore> settingsProvider;
    private final Provider<EventEmitter2> sourceProvider;
    private final Provider<LicenseKeyHolder> trackProvider;
    private final Provider<ConfigService> sessionProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<HttpService> trackerProvider;
    private final Provider<TimeProvider> loaderProvider;

    public TrackStorageFactory(Provider<ScopeProvider> provider, Provider<StateStore> provider1, Provider<EventEmitter2> provider2, Provider<LicenseKeyHolder> provider3, Provider<ConfigService> provider4, Provider<SharedPreferences> provider5, Provider<HttpService> provider6, Provider<TimeProvider> provider7) {
        this.scopeProvider = provider;
        this.settingsProvider = provider1;
        this.sourceProvider = provider2;
        this.trackProvider = provider3;
        this.sessionProvider = provider4;
        this.preferencesProvider = provider5;
        this.trackerProvider = provider6;
        this.loaderProvider = provider7;
    }

    @Override // javax.inject.Provider
    public ImpressionReporter get() {
        // Providers are read in argument order on every call. A provider that throws stops
        // construction before any reporter exists.
        return newInstance(this.scopeProvider.get(), this.settingsProvider.get(), this.sourceProvider.get(), this.trackProvider.get(), this.sessionProvider.get(), this.preferencesProvider.get(), this.trackerProvider.get(), this.loaderProvider.get());
    }

    public static TrackStorageFactory create(Provider<ScopeProvider> provider, Provider<StateStore> provider1, Provider<EventEmitter2> provider2, Provider<LicenseKeyHolder> provider3, Provider<ConfigService> provider4, Provider<SharedPreferences> provider5, Provider<HttpService> provider6, Provider<TimeProvider> provider7) {
        return new TrackStorageFactory(provider, provider1, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * Parameter names are copied from the fields, so settingsProvider here is a StateStore value,
     * not a provider.
     */
    public static ImpressionReporter newInstance(ScopeProvider scopeProvider, StateStore settingsProvider, EventEmitter2 sourceProvider, LicenseKeyHolder trackProvider, ConfigService sessionProvider, SharedPreferences preferencesProvider, HttpService trackerProvider, TimeProvider loaderProvider) {
        return new ImpressionReporter(scopeProvider, settingsProvider, sourceProvider, trackProvider, sessionProvider, preferencesProvider, trackerProvider, loaderProvider);
    }
}
