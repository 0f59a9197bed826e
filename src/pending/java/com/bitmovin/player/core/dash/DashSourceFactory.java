/*
 * Dagger factory that builds a new SyncController from the current TimeOffsetProvider on every
 * get() call, with nothing cached between calls. create and newInstance offer the same wiring for
 * callers holding a provider or a ready instance.
 */
package com.bitmovin.player.core.dash;

import com.bitmovin.player.core.sync.TimeOffsetProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashSourceFactory implements Factory<SyncController> {
    private final Provider<TimeOffsetProvider> timeOffsetProvider;

    @Override
    public SyncController get() {
        return newInstance(this.timeOffsetProvider.get());
    }

    public DashSourceFactory(Provider<TimeOffsetProvider> timeOffsetProvider) {
        this.timeOffsetProvider = timeOffsetProvider;
    }

    public static DashSourceFactory create(Provider<TimeOffsetProvider> timeOffsetProvider) {
        return new DashSourceFactory(timeOffsetProvider);
    }

    public static SyncController newInstance(TimeOffsetProvider timeOffsetProvider) {
        return new SyncController(timeOffsetProvider);
    }
}
