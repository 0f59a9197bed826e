/*
 * Dagger factory that builds a LicenseChecker from six injected dependencies. Each get call pulls
 * fresh values from the six providers and passes them, in a fixed order, to newInstance, which
 * calls the LicenseChecker constructor. create is the static entry point that stores the providers
 * in a new factory.
 */
package com.bitmovin.player.core.injection;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.licensing.LicenseChecker;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.HttpService;
import com.bitmovin.player.core.source2.LicenseKeyHolder;
import com.bitmovin.player.core.storage.PlayerDeficiencyService;

import dagger.internal.Factory;

public final class ComponentFactory implements Factory<LicenseChecker> {
    /**
     * Providers are untyped and get casts each result, so they must be supplied in constructor
     * order: scope, event emitter, license key holder, config, deficiency service, HTTP service.
     */
    private final javax.inject.Provider scopeProviderProvider;
    private final javax.inject.Provider eventEmitterProvider;
    private final javax.inject.Provider licenseKeyHolderProvider;
    private final javax.inject.Provider configServiceProvider;
    private final javax.inject.Provider playerDeficiencyServiceProvider;
    private final javax.inject.Provider httpServiceProvider;

    public ComponentFactory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6) {
        this.scopeProviderProvider = provider;
        this.eventEmitterProvider = provider2;
        this.licenseKeyHolderProvider = provider3;
        this.configServiceProvider = provider4;
        this.playerDeficiencyServiceProvider = provider5;
        this.httpServiceProvider = provider6;
    }

    @Override // javax.inject.Provider
    public LicenseChecker get() {
        // A new LicenseChecker is built on every call; whether its dependencies are shared depends
        // on what the providers return.
        return newInstance((ScopeProvider) this.scopeProviderProvider.get(), (EventEmitter2) this.eventEmitterProvider.get(), (LicenseKeyHolder) this.licenseKeyHolderProvider.get(), (ConfigService) this.configServiceProvider.get(), (PlayerDeficiencyService) this.playerDeficiencyServiceProvider.get(), (HttpService) this.httpServiceProvider.get());
    }

    public static ComponentFactory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6) {
        return new ComponentFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Builds the checker directly when the dependencies are already at hand, without providers.
     */
    public static LicenseChecker newInstance(ScopeProvider scopeProvider, EventEmitter2 eventEmitter2, LicenseKeyHolder licenseKeyHolder, ConfigService configService, PlayerDeficiencyService playerDeficiencyService, HttpService httpService) {
        return new LicenseChecker(scopeProvider, eventEmitter2, licenseKeyHolder, configService, playerDeficiencyService, httpService);
    }
}
