/*
 * Dagger factory for TargetSyncController. get() asks sourceProvider for a
 * BufferSufficiencyChecker, and newInstance wraps it in a new TargetSyncController on each call.
 */
package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.core.buffer.BufferSufficiencyChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<TargetSyncController> {
    private final Provider<BufferSufficiencyChecker> sourceProvider;

    public TrackerFactory(Provider<BufferSufficiencyChecker> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public TargetSyncController get() {
        return newInstance(this.sourceProvider.get());
    }

    public static TrackerFactory create(Provider<BufferSufficiencyChecker> sourceProvider) {
        return new TrackerFactory(sourceProvider);
    }

    /**
     * The BufferSufficiencyChecker is the controller's only dependency, and this method builds the
     * controller directly from it without a provider.
     */
    public static TargetSyncController newInstance(BufferSufficiencyChecker bufferSufficiencyChecker) {
        return new TargetSyncController(bufferSufficiencyChecker);
    }
}
