/*
 * Builds CueTracker objects from a StateStore, an EventEmitter2 and an ExoPlayerAdapter. Each
 * comes from its own provider and is resolved on every get, then forwarded through newInstance in
 * that fixed order.
 */
package com.bitmovin.player.core.subtitle;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.store.StateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionComponentFactory implements Factory<CueTracker> {
  private final Provider<StateStore> networkProvider;

  /**
   * The field names do not match what they supply: trackProvider yields the EventEmitter2 and
   * clockProvider yields the ExoPlayerAdapter.
   */
  private final Provider<EventEmitter2> trackProvider;

  private final Provider<ExoPlayerAdapter> clockProvider;

  public SessionComponentFactory(Provider<StateStore> networkProvider,
      Provider<EventEmitter2> trackProvider, Provider<ExoPlayerAdapter> clockProvider) {
    this.networkProvider = networkProvider;
    this.trackProvider = trackProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public CueTracker get() {
    // Providers are queried network, track, clock in that order. If one throws, the earlier ones
    // have already been asked and no tracker is created.
    return newInstance(networkProvider.get(), trackProvider.get(), clockProvider.get());
  }

  public static SessionComponentFactory create(Provider<StateStore> networkProvider,
      Provider<EventEmitter2> trackProvider, Provider<ExoPlayerAdapter> clockProvider) {
    return new SessionComponentFactory(networkProvider, trackProvider, clockProvider);
  }

  public static CueTracker newInstance(StateStore stateStore, EventEmitter2 eventEmitter,
      ExoPlayerAdapter service) {
    return new CueTracker(stateStore, eventEmitter, service);
  }
}
