/*
 * Dagger factory for ScopeRegistry that combines a String id, an EventDispatcher and a TrackIdMapper,
 * fetching each from its provider on every get call.
 */
package com.bitmovin.player.core.factories;

import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.track.TrackIdMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HolderFactory implements Factory<ScopeRegistry> {
    private final Provider id;
    private final Provider eventDispatcher;
    private final Provider trackIdMapper;

    public HolderFactory(Provider provider, Provider provider2, Provider provider3) {
        id = provider;
        eventDispatcher = provider2;
        trackIdMapper = provider3;
    }

    @Override
    public ScopeRegistry get() {
        // A provider bound to any other type fails here with ClassCastException.
        return newInstance((String) id.get(), (EventDispatcher) eventDispatcher.get(), (TrackIdMapper) trackIdMapper.get());
    }

    public static HolderFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new HolderFactory(provider, provider2, provider3);
    }

    public static ScopeRegistry newInstance(String str, EventDispatcher eventDispatcher, TrackIdMapper trackIdMapper) {
        return new ScopeRegistry(str, eventDispatcher, trackIdMapper);
    }
}
