/*
 * Dagger factory for RendererReportProcessor: get() takes a scope provider, a reading-period
 * analytics collector and a deficiency service from its three providers and builds a new processor
 * each time.
 */
package com.bitmovin.player.core.exo;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector;
import com.bitmovin.player.core.storage.PlayerDeficiencyService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScopedComponentFactoryFactory implements Factory<RendererReportProcessor> {
    private final Provider playerDeficiencyServiceProvider;
    private final Provider readingPeriodAnalyticsCollectorProvider;
    private final Provider scopeProviderProvider;

    /**
     * provider, provider2 and provider3 map by position to the scope provider, the analytics
     * collector and the deficiency service. create and newInstance keep the same order.
     */
    public ScopedComponentFactoryFactory(Provider provider, Provider provider2, Provider provider3) {
        this.scopeProviderProvider = provider;
        this.readingPeriodAnalyticsCollectorProvider = provider2;
        this.playerDeficiencyServiceProvider = provider3;
    }

    @Override
    public RendererReportProcessor get() {
        // Because the providers are raw, a binding of the wrong type shows up here as a
        // ClassCastException rather than when the code compiles.
        return newInstance((ScopeProvider) this.scopeProviderProvider.get(), (ReadingPeriodAnalyticsCollector) this.readingPeriodAnalyticsCollectorProvider.get(), (PlayerDeficiencyService) this.playerDeficiencyServiceProvider.get());
    }

    public static ScopedComponentFactoryFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new ScopedComponentFactoryFactory(provider, provider2, provider3);
    }

    public static RendererReportProcessor newInstance(ScopeProvider scopeProvider, ReadingPeriodAnalyticsCollector readingPeriodAnalyticsCollector, PlayerDeficiencyService playerDeficiencyService) {
        return new RendererReportProcessor(scopeProvider, readingPeriodAnalyticsCollector, playerDeficiencyService);
    }
}
