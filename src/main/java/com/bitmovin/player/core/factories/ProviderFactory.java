/*
 * Dagger factory with no dependencies: every get returns a new TrackIdRegistry, while the factory
 * itself is a single lazily created instance.
 */
package com.bitmovin.player.core.factories;

import com.bitmovin.player.core.track.TrackIdRegistry;
import dagger.internal.Factory;

public final class ProviderFactory implements Factory<TrackIdRegistry> {
    @Override
    public TrackIdRegistry get() {
        return createInstance();
    }

    public static ProviderFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static TrackIdRegistry createInstance() {
        return new TrackIdRegistry();
    }

    /**
     * The holder class defers creating INSTANCE until getInstance first runs.
     */
    private abstract static class InstanceHolder {

        private static final ProviderFactory INSTANCE = new ProviderFactory();
    }
}
