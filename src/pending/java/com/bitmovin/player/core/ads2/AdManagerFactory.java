/*
 * Dagger factory with one shared instance of itself, created lazily through a holder class on
 * first access. Each get or create builds a new AdsController with no arguments.
 */
package com.bitmovin.player.core.ads2;

import dagger.internal.Factory;

public final class AdManagerFactory implements Factory<AdsController> {

    private static abstract class Holder {
        private static final AdManagerFactory instance = new AdManagerFactory();

        private Holder() {
        }
    }

    public static AdManagerFactory getInstance() {
        return Holder.instance;
    }

    @Override // javax.inject.Provider
    public AdsController get() {
        return create();
    }

    public static AdsController create() {
        return new AdsController();
    }
}
