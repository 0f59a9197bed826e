/*
 * Dagger factory that creates a TimeSynchronizer from an EventEmitter2, a ConfigService and a
 * TimerProvider supplied by three providers.
 */
package com.bitmovin.player.core.sync;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * @noinspection rawtypes
 */
public final class TimeSynchronizerFactory implements Factory {
    private final Provider settingsProvider;
    private final Provider configProvider;
    private final Provider timerProvider;

    public TimeSynchronizerFactory(Provider settingsProvider, Provider configProvider, Provider timerProvider) {
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.timerProvider = timerProvider;
    }

    @Override
    public TimeSynchronizer get() {
        // Resolves all three providers on each call and returns a new instance. Because the
        // TimeSynchronizer constructor starts its timer, each call begins a separate sync schedule
        // that needs its own dispose.
        return newInstance((EventEmitter2) this.settingsProvider.get(),
                (ConfigService) this.configProvider.get(),
                (TimerProvider) this.timerProvider.get());
    }

    public static TimeSynchronizerFactory create(Provider settingsProvider, Provider configProvider, Provider timerProvider) {
        return new TimeSynchronizerFactory(settingsProvider, configProvider, timerProvider);
    }

    /**
     * Same construction as get(), but from already resolved arguments.
     */
    public static TimeSynchronizer newInstance(EventEmitter2 settingsProvider, ConfigService configProvider, TimerProvider timerProvider) {
        return new TimeSynchronizer(settingsProvider, configProvider, timerProvider);
    }
}
