/*
 * Dagger factory for RegistryImpl with no dependencies; getInstance returns one shared factory,
 * while each get builds a new registry.
 */
package com.bitmovin.player.core.store;

import dagger.internal.Factory;

public final class RegistryFactory implements Factory<RegistryImpl> {
    public static RegistryFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static RegistryImpl createInstance() {
        return new RegistryImpl();
    }

    @Override // javax.inject.Provider
    public RegistryImpl get() {
        return createInstance();
    }

    /**
     * Created on the first getInstance call.
     */
    private static abstract class InstanceHolder {

        private static final RegistryFactory INSTANCE = new RegistryFactory();
    }
}
