/*
 * Dagger factory for DvrWindowListener. get() takes a String from urlProvider, an EventDispatcher
 * from configProvider, a SessionStore from trackProvider and an ExoPlayerAdapter from
 * eventProvider. newInstance passes them in that order to a new DvrWindowListener.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.EventDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerFactory implements Factory<DvrWindowListener> {
    private final Provider<String> urlProvider;
    private final Provider<EventDispatcher> configProvider;
    private final Provider<SessionStore> trackProvider;
    private final Provider<ExoPlayerAdapter> eventProvider;

    public HandlerFactory(Provider<String> urlProvider, Provider<EventDispatcher> configProvider, Provider<SessionStore> trackProvider, Provider<ExoPlayerAdapter> eventProvider) {
        this.urlProvider = urlProvider;
        this.configProvider = configProvider;
        this.trackProvider = trackProvider;
        this.eventProvider = eventProvider;
    }

    @Override
    public DvrWindowListener get() {
        // Each call resolves all four providers again and returns a new listener.
        return newInstance(this.urlProvider.get(), this.configProvider.get(), this.trackProvider.get(), this.eventProvider.get());
    }

    public static HandlerFactory create(Provider<String> urlProvider, Provider<EventDispatcher> configProvider, Provider<SessionStore> trackProvider, Provider<ExoPlayerAdapter> eventProvider) {
        return new HandlerFactory(urlProvider, configProvider, trackProvider, eventProvider);
    }

    /**
     * The parameters config and trackSession carry the EventDispatcher and SessionStore, and the
     * positional order is what ties each value to the constructor.
     */
    public static DvrWindowListener newInstance(String url, EventDispatcher config, SessionStore trackSession, ExoPlayerAdapter exoPlayer) {
        return new DvrWindowListener(url, config, trackSession, exoPlayer);
    }
}
