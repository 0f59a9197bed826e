/*
 * Dagger factory that builds a new AdTracker on each get. It takes a scope provider, a VAST client
 * and an ad event handler, each resolved from its own provider when get is called.
 */
package com.bitmovin.player.core.tracking;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.ad.AdEventHandler;
import com.bitmovin.vastclient.internal.VastClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VastRequestFactory implements Factory<AdTracker> {
    private final Provider<AdEventHandler> dataProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<VastClient> vastClientProvider;

    /**
     * The parameter order is scope, client, handler; create uses the same order.
     */
    public VastRequestFactory(Provider<ScopeProvider> provider, Provider<VastClient> provider2, Provider<AdEventHandler> provider3) {
        this.scopeProvider = provider;
        this.vastClientProvider = provider2;
        this.dataProvider = provider3;
    }

    @Override // javax.inject.Provider
    public AdTracker get() {
        // Every call resolves all three providers again, so each AdTracker gets whatever the
        // providers return at that moment.
        return newInstance((ScopeProvider) this.scopeProvider.get(), (VastClient) this.vastClientProvider.get(), (AdEventHandler) this.dataProvider.get());
    }

    public static VastRequestFactory create(Provider<ScopeProvider> provider, Provider<VastClient> provider2, Provider<AdEventHandler> provider3) {
        return new VastRequestFactory(provider, provider2, provider3);
    }

    /**
     * Direct construction from resolved values; get delegates here after resolving the providers.
     */
    public static AdTracker newInstance(ScopeProvider scopeProvider, VastClient vastClient, AdEventHandler adEventHandler) {
        return new AdTracker(scopeProvider, vastClient, adEventHandler);
    }
}
