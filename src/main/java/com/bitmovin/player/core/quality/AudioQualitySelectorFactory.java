/*
 * Dagger factory that keeps one provider for each dependency of AudioQualitySelector. On each get
 * it pulls a value from every provider and constructs a new selector. Several field names do not
 * match the types they hold, so the constructor's assignments, not the names, decide which
 * provider feeds which selector argument.
 */
package com.bitmovin.player.core.quality;

import android.os.Handler;

import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioQualitySelectorFactory implements Factory<AudioQualitySelector> {
    private final Provider<ExoPlayerAdapter> configProvider;
    private final Provider<EventEmitter2> eventBusProvider;
    private final Provider<Handler> handlerProvider;
    private final Provider<SourceProvider> sourceProvider;
    private final Provider<CodecPriorityTrackSelector> selectionConfigProvider;
    private final Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;
    private final Provider<ConfigService> trackRegistryProvider;

    /**
     * The parameter order must match create, newInstance and the selector constructor: emitter,
     * source provider, config service, ExoPlayer adapter, track selector, track selection factory,
     * handler.
     */
    public AudioQualitySelectorFactory(Provider<EventEmitter2> provider, Provider<SourceProvider> provider2, Provider<ConfigService> provider3, Provider<ExoPlayerAdapter> provider4, Provider<CodecPriorityTrackSelector> provider5, Provider<ExoTrackSelection.Factory> provider6, Provider<Handler> provider7) {
        this.eventBusProvider = provider;
        this.sourceProvider = provider2;
        this.trackRegistryProvider = provider3;
        this.configProvider = provider4;
        this.selectionConfigProvider = provider5;
        this.trackSelectionFactoryProvider = provider6;
        this.handlerProvider = provider7;
    }

    @Override // javax.inject.Provider
    public AudioQualitySelector get() {
        // All seven providers are queried again on every call, so each get returns a separate
        // selector built from whatever each provider yields at that moment. Arguments are passed
        // in the same order as the constructor parameters.
        return newInstance(this.eventBusProvider.get(), this.sourceProvider.get(), this.trackRegistryProvider.get(), this.configProvider.get(), this.selectionConfigProvider.get(), this.trackSelectionFactoryProvider.get(), this.handlerProvider.get());
    }

    /**
     * Static alias for the constructor, taking the same argument order.
     */
    public static AudioQualitySelectorFactory create(Provider<EventEmitter2> provider, Provider<SourceProvider> provider2, Provider<ConfigService> provider3, Provider<ExoPlayerAdapter> provider4, Provider<CodecPriorityTrackSelector> provider5, Provider<ExoTrackSelection.Factory> provider6, Provider<Handler> provider7) {
        return new AudioQualitySelectorFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * Builds a selector directly from already resolved values, without providers; get delegates
     * here after resolving them.
     */
    public static AudioQualitySelector newInstance(EventEmitter2 eventEmitter2, SourceProvider sourceProvider, ConfigService configService, ExoPlayerAdapter exoPlayerAdapter, CodecPriorityTrackSelector codecPriorityTrackSelector, ExoTrackSelection.Factory factory, Handler handler) {
        return new AudioQualitySelector(eventEmitter2, sourceProvider, configService, exoPlayerAdapter, codecPriorityTrackSelector, factory, handler);
    }
}
