/*
 * Dagger factory with no dependencies: every get returns a new ProviderImpl, while the factory
 * itself is a single lazily created instance.
 */
package com.bitmovin.player.core.factories;

import dagger.internal.Factory;

public final class ProviderFactory implements Factory<ProviderImpl> {
    @Override
    public ProviderImpl get() {
        return createInstance();
    }

    public static ProviderFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ProviderImpl createInstance() {
        return new ProviderImpl();
    }

    /**
     * The holder class defers creating INSTANCE until getInstance first runs.
     */
    private abstract static class InstanceHolder {

        private static final ProviderFactory INSTANCE = new ProviderFactory();
    }
}
