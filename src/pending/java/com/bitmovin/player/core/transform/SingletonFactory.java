package com.bitmovin.player.core.transform;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<Singleton> {
    public static SingletonFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Singleton createInstance() {
        return new Singleton();
    }

    @Override // javax.inject.Provider
    public Singleton get() {
        return createInstance();
    }

    private static abstract class InstanceHolder {

        private static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}
