/*
 * Dagger factory that builds a ConfigTrackFilter around the ConfigService from its single
 * provider, which it looks up again on every get.
 */
package com.bitmovin.player.core.factories;

import com.bitmovin.player.core.source2.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoaderFactory implements Factory<ConfigTrackFilter> {
    private final Provider sourceLoader;

    public LoaderFactory(Provider provider) {
        sourceLoader = provider;
    }

    @Override
    public ConfigTrackFilter get() {
        // The sourceLoader provider must supply a ConfigService, or this cast throws.
        return newInstance((ConfigService) sourceLoader.get());
    }

    public static LoaderFactory create(Provider provider) {
        return new LoaderFactory(provider);
    }

    public static ConfigTrackFilter newInstance(ConfigService configService) {
        return new ConfigTrackFilter(configService);
    }
}
