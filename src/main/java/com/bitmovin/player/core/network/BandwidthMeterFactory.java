/*
 * Dagger-style factory that returns one shared instance from create() and builds a new
 * ManualBandwidthMeter on each get().
 */
package com.bitmovin.player.core.network;

import dagger.internal.Factory;

public final class BandwidthMeterFactory implements Factory<ManualBandwidthMeter> {

    /**
     * The holder class is initialized on its first use in create(), so the JVM constructs INSTANCE
     * exactly once.
     */
    private static abstract class SingletonHolder {
        private static final BandwidthMeterFactory INSTANCE = new BandwidthMeterFactory();
    }

    public static BandwidthMeterFactory create() {
        return SingletonHolder.INSTANCE;
    }

    public static ManualBandwidthMeter newBandwidthMeter() {
        return new ManualBandwidthMeter();
    }

    @Override
    public ManualBandwidthMeter get() {
        return newBandwidthMeter();
    }
}
