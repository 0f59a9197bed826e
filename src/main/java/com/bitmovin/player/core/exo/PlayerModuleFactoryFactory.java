/*
 * Dagger factory that assembles an ExoPlayerWrapper from ten injected dependencies. Each get()
 * call asks every provider for a value, casts it to the expected type and hands all ten to
 * newInstance, which calls the wrapper constructor. Nothing is cached here, so each get() yields a
 * new wrapper, and any sharing of dependencies depends on what the providers return.
 */
package com.bitmovin.player.core.exo;

import android.content.Context;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.network.ManualBandwidthMeter;
import com.bitmovin.player.core.store.PlayerStateStore;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerModuleFactoryFactory implements Factory<ExoPlayerWrapper> {
    private final Provider codecPriorityTrackSelectorProvider;
    private final Provider contextProvider;
    private final Provider eventEmitterProvider;
    private final Provider exoPlayerConfigProvider;
    private final Provider loadControlProvider;
    private final Provider manualBandwidthMeterProvider;
    private final Provider playerEventsProvider;
    private final Provider playerStateStoreProvider;
    private final Provider readingPeriodAnalyticsCollectorProvider;
    private final Provider scopeProviderProvider;

    /**
     * Parameter order differs from field order: provider is the context, provider2 the state
     * store, provider3 the scope provider, and so on up to provider10 for the config. Swapping two
     * arguments compiles but fails at the matching cast in get().
     */
    public PlayerModuleFactoryFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10) {
        this.contextProvider = provider;
        this.playerStateStoreProvider = provider2;
        this.scopeProviderProvider = provider3;
        this.eventEmitterProvider = provider4;
        this.codecPriorityTrackSelectorProvider = provider5;
        this.loadControlProvider = provider6;
        this.readingPeriodAnalyticsCollectorProvider = provider7;
        this.playerEventsProvider = provider8;
        this.manualBandwidthMeterProvider = provider9;
        this.exoPlayerConfigProvider = provider10;
    }

    @Override
    public ExoPlayerWrapper get() {
        // The providers are raw, so each value is cast here; argument order must match the wrapper
        // constructor exactly, because newInstance passes them on by position.
        return newInstance((Context) this.contextProvider.get(), (PlayerStateStore) this.playerStateStoreProvider.get(), (ScopeProvider) this.scopeProviderProvider.get(), (EventEmitter2) this.eventEmitterProvider.get(), (CodecPriorityTrackSelector) this.codecPriorityTrackSelectorProvider.get(), (LoadControl) this.loadControlProvider.get(), (ReadingPeriodAnalyticsCollector) this.readingPeriodAnalyticsCollectorProvider.get(), (PlayerEvents) this.playerEventsProvider.get(), (ManualBandwidthMeter) this.manualBandwidthMeterProvider.get(), (ExoPlayerConfig) this.exoPlayerConfigProvider.get());
    }

    /**
     * Static equivalent of the constructor, with the same positional order of the ten providers.
     */
    public static PlayerModuleFactoryFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10) {
        return new PlayerModuleFactoryFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * Can be called with ready-made dependencies, skipping the providers; each call constructs a
     * new ExoPlayerWrapper.
     */
    public static ExoPlayerWrapper newInstance(Context context, PlayerStateStore playerStateStore, ScopeProvider scopeProvider, EventEmitter2 eventEmitter, CodecPriorityTrackSelector codecPriorityTrackSelector, LoadControl loadControl, ReadingPeriodAnalyticsCollector readingPeriodAnalyticsCollector, PlayerEvents playerEvents, ManualBandwidthMeter manualBandwidthMeter, ExoPlayerConfig exoPlayerConfig) {
        return new ExoPlayerWrapper(context, playerStateStore, scopeProvider, eventEmitter, codecPriorityTrackSelector, loadControl, readingPeriodAnalyticsCollector, playerEvents, manualBandwidthMeter, exoPlayerConfig);
    }
}
