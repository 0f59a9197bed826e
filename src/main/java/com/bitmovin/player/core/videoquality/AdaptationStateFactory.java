/*
 * Dagger Factory for AdaptationState. get() reads the PlayerEvents and TimeProvider providers once
 * each and passes the values to newInstance, which calls the AdaptationState constructor, so each
 * call yields a new object.
 */
package com.bitmovin.player.core.videoquality;

import com.bitmovin.player.core.time.TimeProvider;
import com.bitmovin.player.core.exo.PlayerEvents;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdaptationStateFactory implements Factory<AdaptationState> {
    private final Provider<PlayerEvents> sessionProvider;
    private final Provider<TimeProvider> stateProvider;

    public AdaptationStateFactory(Provider<PlayerEvents> provider, Provider<TimeProvider> provider1) {
        this.sessionProvider = provider;
        this.stateProvider = provider1;
    }

    @Override // javax.inject.Provider
    public AdaptationState get() {
        return newInstance(this.sessionProvider.get(), this.stateProvider.get());
    }

    public static AdaptationStateFactory create(Provider<PlayerEvents> provider, Provider<TimeProvider> provider1) {
        return new AdaptationStateFactory(provider, provider1);
    }

    /**
     * Usable without providers when both dependencies are already at hand.
     */
    public static AdaptationState newInstance(PlayerEvents events, TimeProvider time) {
        return new AdaptationState(events, time);
    }
}
