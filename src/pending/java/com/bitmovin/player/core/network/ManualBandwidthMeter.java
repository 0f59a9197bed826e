package com.bitmovin.player.core.network;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

public class ManualBandwidthMeter extends DefaultBandwidthMeter {

    public ManualBandwidthMeter() {
        super(new DefaultBandwidthMeter.Builder(null));
    }

    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        super.bitrateEstimate = bitrateEstimate;
    }

    public synchronized void setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
        super.slidingPercentile.setMaxWeight(slidingWindowMaxWeight);
    }
}
