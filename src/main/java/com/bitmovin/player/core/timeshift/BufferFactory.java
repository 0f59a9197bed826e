/*
 * Dagger factory for CastTimingProvider. get() pulls a CastSession2 from sourceProvider, an
 * EventEmitter2 from trackProvider and a ConfigService from bufferProvider. newInstance then
 * passes them in that order to the CastTimingProvider constructor, so each get() call yields a new
 * CastTimingProvider. create is a static shorthand for the constructor.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.core.cast.CastSession2;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BufferFactory implements Factory<CastTimingProvider> {
    private final Provider<CastSession2> sourceProvider;
    private final Provider<EventEmitter2> trackProvider;
    private final Provider<ConfigService> bufferProvider;

    public BufferFactory(Provider<CastSession2> sourceProvider, Provider<EventEmitter2> trackProvider, Provider<ConfigService> bufferProvider) {
        this.sourceProvider = sourceProvider;
        this.trackProvider = trackProvider;
        this.bufferProvider = bufferProvider;
    }

    @Override
    public CastTimingProvider get() {
        // All three providers are resolved on every call, in argument order, and nothing is cached
        // here.
        return newInstance(this.sourceProvider.get(), this.trackProvider.get(), this.bufferProvider.get());
    }

    public static BufferFactory create(Provider<CastSession2> sourceProvider, Provider<EventEmitter2> trackProvider, Provider<ConfigService> bufferProvider) {
        return new BufferFactory(sourceProvider, trackProvider, bufferProvider);
    }

    public static CastTimingProvider newInstance(CastSession2 castSession, EventEmitter2 eventEmitter, ConfigService bufferConfig) {
        return new CastTimingProvider(castSession, eventEmitter, bufferConfig);
    }
}
