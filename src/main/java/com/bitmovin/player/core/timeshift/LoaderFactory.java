/*
 * Dagger factory for ExoPlayerLiveOffsetSource. get() takes an ExoPlayerAdapter from
 * eventProvider, and newInstance wraps it in a new ExoPlayerLiveOffsetSource on every call. create
 * only constructs the factory.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoaderFactory implements Factory<ExoPlayerLiveOffsetSource> {
    private final Provider<ExoPlayerAdapter> eventProvider;

    public LoaderFactory(Provider<ExoPlayerAdapter> eventProvider) {
        this.eventProvider = eventProvider;
    }

    @Override
    public ExoPlayerLiveOffsetSource get() {
        return newInstance(this.eventProvider.get());
    }

    public static LoaderFactory create(Provider<ExoPlayerAdapter> eventProvider) {
        return new LoaderFactory(eventProvider);
    }

    public static ExoPlayerLiveOffsetSource newInstance(ExoPlayerAdapter exoplayer) {
        return new ExoPlayerLiveOffsetSource(exoplayer);
    }
}
