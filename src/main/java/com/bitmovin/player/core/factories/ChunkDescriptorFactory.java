/*
 * Dagger factory that assembles a TrackChangeListener from a String id, an EventDispatcher, an
 * EventBus and an ExoPlayerAdapter, resolving every Provider again on each get call.
 */
package com.bitmovin.player.core.factories;

import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChunkDescriptorFactory implements Factory<TrackChangeListener> {
    private final Provider chunkId;
    private final Provider trackMap;
    private final Provider locator;
    private final Provider dependencies;

    /**
     * The field names do not reflect what is supplied: chunkId must yield a String, trackMap the
     * EventDispatcher and locator the EventBus.
     */
    public ChunkDescriptorFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        chunkId = provider;
        trackMap = provider2;
        locator = provider3;
        dependencies = provider4;
    }

    @Override
    public TrackChangeListener get() {
        // Because the providers are untyped, a miswired binding shows up only here, as a
        // ClassCastException.
        return newInstance((String) chunkId.get(), (EventDispatcher) trackMap.get(), (EventBus) locator.get(), (ExoPlayerAdapter) dependencies.get());
    }

    public static ChunkDescriptorFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new ChunkDescriptorFactory(provider, provider2, provider3, provider4);
    }

    public static TrackChangeListener newInstance(String str, EventDispatcher eventDispatcher, EventBus eventBus, ExoPlayerAdapter exoPlayerAdapter) {
        return new TrackChangeListener(str, eventDispatcher, eventBus, exoPlayerAdapter);
    }
}
