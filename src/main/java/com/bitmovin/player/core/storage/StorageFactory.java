/*
 * Dagger factory that builds an ErrorEventEmitter from a Context and an EventEmitter2 pulled from
 * two providers.
 */
package com.bitmovin.player.core.storage;

import android.content.Context;

import com.bitmovin.player.core.events.EventEmitter2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageFactory implements Factory {
    private final Provider contextProvider;
    private final Provider settingsProvider;

    public StorageFactory(Provider contextProvider, Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ErrorEventEmitter get() {
        // Reads both providers on every call, so each get() returns a new ErrorEventEmitter.
        return newInstance((Context) this.contextProvider.get(), (EventEmitter2) this.settingsProvider.get());
    }

    public static StorageFactory create(Provider contextProvider, Provider settingsProvider) {
        return new StorageFactory(contextProvider, settingsProvider);
    }

    /**
     * Builds the emitter directly from already resolved arguments, without going through
     * providers.
     */
    public static ErrorEventEmitter newInstance(Context context, EventEmitter2 settingsProvider) {
        return new ErrorEventEmitter(context, settingsProvider);
    }
}
