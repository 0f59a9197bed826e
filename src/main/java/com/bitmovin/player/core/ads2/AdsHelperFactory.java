/*
 * Dagger factory with one shared instance of itself. A holder class creates that instance lazily,
 * on the first getInstance call. Every get or create call builds a new ImaComponentFactory.
 */
package com.bitmovin.player.core.ads2;

import dagger.internal.Factory;

public final class AdsHelperFactory implements Factory<ImaComponentFactory> {

    private static abstract class Holder {
        private static final AdsHelperFactory instance = new AdsHelperFactory();

        private Holder() {
        }
    }

    public static AdsHelperFactory getInstance() {
        return Holder.instance;
    }

    @Override // javax.inject.Provider
    public ImaComponentFactory get() {
        return create();
    }

    public static ImaComponentFactory create() {
        return new ImaComponentFactory();
    }
}
