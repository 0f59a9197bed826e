/*
 * Dagger factory with one shared instance of itself, created lazily through a holder class on
 * first getInstance call. Every get or create call returns a new TrackIdRegistry.
 */
package com.bitmovin.player.core.track;

import dagger.internal.Factory;

public final class TrackMapperFactory implements Factory<TrackIdRegistry> {

    private static abstract class Holder {
        private static final TrackMapperFactory instance = new TrackMapperFactory();

        private Holder() {
        }
    }

    public static TrackMapperFactory getInstance() {
        return Holder.instance;
    }

    @Override // javax.inject.Provider
    public TrackIdRegistry get() {
        return create();
    }

    public static TrackIdRegistry create() {
        return new TrackIdRegistry();
    }
}
