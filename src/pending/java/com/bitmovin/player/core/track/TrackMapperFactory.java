package com.bitmovin.player.core.track;

import dagger.internal.Factory;

public final class TrackMapperFactory implements Factory<TrackMapper> {

    private static abstract class Holder {
        private static final TrackMapperFactory instance = new TrackMapperFactory();

        private Holder() {
        }
    }

    public static TrackMapperFactory getInstance() {
        return Holder.instance;
    }

    @Override // javax.inject.Provider
    public TrackMapper get() {
        return create();
    }

    public static TrackMapper create() {
        return new TrackMapper();
    }
}
