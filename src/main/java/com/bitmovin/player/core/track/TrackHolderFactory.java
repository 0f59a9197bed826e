/*
 * Dagger factory that builds a new DefaultAudioTrackMapper on every get. It uses five providers: a
 * String, the source provider, an audio quality provider, track metadata and a track id mapper. Go
 * by get and newInstance to see what is produced.
 */
package com.bitmovin.player.core.track;

import com.bitmovin.player.core.quality.AudioQualityProvider;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.storage.TrackMetadata;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackHolderFactory implements Factory<DefaultAudioTrackMapper> {
    private final Provider<AudioQualityProvider> audioQualityProvider;
    /**
     * Supplies the String passed as the mapper's first argument.
     */
    private final Provider<String> idProvider;
    private final Provider<SourceProvider> sourceProvider;
    private final Provider<TrackIdMapper> trackMapperProvider;
    private final Provider<TrackMetadata> trackMetadataProvider;

    public TrackHolderFactory(Provider<String> provider, Provider<SourceProvider> provider2, Provider<AudioQualityProvider> provider3, Provider<TrackMetadata> provider4, Provider<TrackIdMapper> provider5) {
        this.idProvider = provider;
        this.sourceProvider = provider2;
        this.audioQualityProvider = provider3;
        this.trackMetadataProvider = provider4;
        this.trackMapperProvider = provider5;
    }

    @Override // javax.inject.Provider
    public DefaultAudioTrackMapper get() {
        // Each get resolves all five providers again, in constructor order, and returns a distinct
        // mapper.
        return newInstance(this.idProvider.get(), this.sourceProvider.get(), this.audioQualityProvider.get(), this.trackMetadataProvider.get(), this.trackMapperProvider.get());
    }

    /**
     * Static alias for the constructor; the argument order is the same as newInstance.
     */
    public static TrackHolderFactory create(Provider<String> provider, Provider<SourceProvider> provider2, Provider<AudioQualityProvider> provider3, Provider<TrackMetadata> provider4, Provider<TrackIdMapper> provider5) {
        return new TrackHolderFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Direct construction from resolved values without providers; get delegates here.
     */
    public static DefaultAudioTrackMapper newInstance(String str, SourceProvider sourceProvider, AudioQualityProvider audioQualityProvider, TrackMetadata trackMetadata, TrackIdMapper trackIdMapper) {
        return new DefaultAudioTrackMapper(str, sourceProvider, audioQualityProvider, trackMetadata, trackIdMapper);
    }
}
