/*
 * Dagger factory that builds a PlaylistDateRangeParser from a DateRangeTagParser and a
 * ListTransformer, fetching both from its providers on every get.
 */
package com.bitmovin.player.core.transform;

import dagger.internal.Factory;

public final class SourceFactory implements Factory<PlaylistDateRangeParser> {
    /**
     * Must yield a DateRangeTagParser; get casts it, so swapping the two providers fails at
     * runtime.
     */
    private final javax.inject.Provider transformInputProvider;
    private final javax.inject.Provider listTransformerProvider;

    public SourceFactory(javax.inject.Provider provider, javax.inject.Provider provider2) {
        this.transformInputProvider = provider;
        this.listTransformerProvider = provider2;
    }

    @Override // javax.inject.Provider
    public PlaylistDateRangeParser get() {
        return newInstance((DateRangeTagParser) this.transformInputProvider.get(), (ListTransformer) this.listTransformerProvider.get());
    }

    public static SourceFactory create(javax.inject.Provider provider, javax.inject.Provider provider2) {
        return new SourceFactory(provider, provider2);
    }

    /**
     * Builds the parser directly from given parts, without providers.
     */
    public static PlaylistDateRangeParser newInstance(DateRangeTagParser transformInput, ListTransformer listTransformer) {
        return new PlaylistDateRangeParser(transformInput, listTransformer);
    }
}
