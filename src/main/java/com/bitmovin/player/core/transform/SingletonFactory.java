/*
 * Dagger factory for EndOnNextDurationResolver with no dependencies; there is one shared factory
 * instance, but get and createInstance each construct a new resolver.
 */
package com.bitmovin.player.core.transform;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<EndOnNextDurationResolver> {
    public static SingletonFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static EndOnNextDurationResolver createInstance() {
        return new EndOnNextDurationResolver();
    }

    @Override // javax.inject.Provider
    public EndOnNextDurationResolver get() {
        return createInstance();
    }

    /**
     * The holder class delays creating the shared factory until getInstance first runs.
     */
    private static abstract class InstanceHolder {

        private static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}
