/*
 * Dagger Factory for VideoTrackSelection. The constructor stores eight providers: emitter, source
 * config holder, source provider, config service, player adapter, codec-priority track selector,
 * ExoTrackSelection factory and Handler. get() reads each provider once and passes the values to
 * newInstance, which calls the VideoTrackSelection constructor in that same order. create and
 * newInstance are static shortcuts for callers that hold providers or plain values.
 */
package com.bitmovin.player.core.videoquality;

import android.os.Handler;

import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.util2.SourceConfigHolder;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoTrackSelectionFactory implements Factory<VideoTrackSelection> {
    private final Provider<EventEmitter2> sourceProvider;
    private final Provider<SourceConfigHolder> configProvider;
    private final Provider<SourceProvider> trackerProvider;
    private final Provider<ConfigService> settingsProvider;
    private final Provider<ExoPlayerAdapter> eventProvider;
    /**
     * The field named clockProvider supplies the CodecPriorityTrackSelector. As with the other
     * fields, its type decides the constructor slot it feeds.
     */
    private final Provider<CodecPriorityTrackSelector> clockProvider;
    private final Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;
    private final Provider<Handler> handlerProvider;

    public VideoTrackSelectionFactory(Provider<EventEmitter2> provider, Provider<SourceConfigHolder> provider1, Provider<SourceProvider> provider2, Provider<ConfigService> provider3, Provider<ExoPlayerAdapter> provider4, Provider<CodecPriorityTrackSelector> provider5, Provider<ExoTrackSelection.Factory> provider6, Provider<Handler> provider7) {
        this.sourceProvider = provider;
        this.configProvider = provider1;
        this.trackerProvider = provider2;
        this.settingsProvider = provider3;
        this.eventProvider = provider4;
        this.clockProvider = provider5;
        this.trackSelectionFactoryProvider = provider6;
        this.handlerProvider = provider7;
    }

    @Override // javax.inject.Provider
    public VideoTrackSelection get() {
        // Each call builds a new VideoTrackSelection. That constructor installs its adjuster on
        // the supplied track selector and rewrites its viewport parameters. When the selector
        // provider returns a shared instance, every call changes that shared selector.
        return newInstance(this.sourceProvider.get(), this.configProvider.get(), this.trackerProvider.get(), this.settingsProvider.get(), this.eventProvider.get(), this.clockProvider.get(), this.trackSelectionFactoryProvider.get(), this.handlerProvider.get());
    }

    public static VideoTrackSelectionFactory create(Provider<EventEmitter2> sourceProvider, Provider<SourceConfigHolder> configProvider, Provider<SourceProvider> trackerProvider, Provider<ConfigService> settingsProvider, Provider<ExoPlayerAdapter> eventProvider, Provider<CodecPriorityTrackSelector> clockProvider, Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider, Provider<Handler> handlerProvider) {
        return new VideoTrackSelectionFactory(sourceProvider, configProvider, trackerProvider, settingsProvider, eventProvider, clockProvider, trackSelectionFactoryProvider, handlerProvider);
    }

    /**
     * Order must match the VideoTrackSelection constructor; the parameter names are copied from
     * the fields and describe nothing about the values.
     */
    public static VideoTrackSelection newInstance(EventEmitter2 sourceProvider, SourceConfigHolder configProvider, SourceProvider trackerProvider, ConfigService settingsProvider, ExoPlayerAdapter eventProvider, CodecPriorityTrackSelector clockProvider, ExoTrackSelection.Factory trackSelectionFactoryProvider, Handler handlerProvider) {
        return new VideoTrackSelection(sourceProvider, configProvider, trackerProvider, settingsProvider, eventProvider, clockProvider, trackSelectionFactoryProvider, handlerProvider);
    }
}
