/*
 * Dagger factory that builds a VastMacroResolver from a VastMacroSource, pulling the source from
 * the provider again on every get call.
 */
package com.bitmovin.player.core.injection3;

import com.bitmovin.player.core.vast.VastMacroSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdManifestSourceFactory implements Factory<VastMacroResolver> {
    private final Provider provider;

    public AdManifestSourceFactory(Provider provider2) {
        provider = provider2;
    }

    @Override
    public VastMacroResolver get() {
        // The provider is untyped, so this cast throws ClassCastException if it supplies anything
        // other than a VastMacroSource.
        return newInstance((VastMacroSource) provider.get());
    }

    public static AdManifestSourceFactory create(Provider provider2) {
        return new AdManifestSourceFactory(provider2);
    }

    public static VastMacroResolver newInstance(VastMacroSource vastMacroSource) {
        return new VastMacroResolver(vastMacroSource);
    }
}
