/*
 * Dagger factory whose single shared instance is created lazily through a holder class, while each
 * get() returns a new TimerProvider.
 */
package com.bitmovin.player.core.sync;

import dagger.internal.Factory;

public final class TimerProviderFactory implements Factory {
    public TimerProviderFactory() {
    }

    @Override
    public TimerProvider get() {
        return newTimerProvider();
    }

    public static TimerProviderFactory getInstance() {
        return TimerProviderFactory.InstanceHolder.INSTANCE;
    }

    public static TimerProvider newTimerProvider() {
        return new TimerProvider();
    }

    /**
     * This class is loaded only on the first getInstance call, which is when INSTANCE gets
     * created.
     */
    private abstract static class InstanceHolder {
        private static final TimerProviderFactory INSTANCE = new TimerProviderFactory();
    }
}
