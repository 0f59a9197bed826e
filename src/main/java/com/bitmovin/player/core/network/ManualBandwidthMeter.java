/*
 * Every synchronized method forwards to the current DefaultBandwidthMeter, and a setter swaps that
 * meter out when its value changes, so transfers and estimates reach whichever meter is current.
 * Registered event listeners are mirrored in an insertion-ordered map. This lets them be detached
 * from the old meter and attached to the new one in the same order. A rebuilt meter starts from
 * the configured initial estimate, so samples gathered by the previous meter are not carried over.
 */
package com.bitmovin.player.core.network;

import android.os.Handler;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 Bandwidth meter whose initial estimate and sliding window weight can be set after it is made: a
 new DefaultBandwidthMeter is built with the values, and the event listeners move over to it.
*/
public class ManualBandwidthMeter implements BandwidthMeter, TransferListener {

    /**
     * Reused for every rebuild, so a rebuild keeps both the initial estimate and the window weight
     * set so far.
     */
    private final DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(null);
    private final Map<EventListener, Handler> eventListeners = new LinkedHashMap<>();
    private DefaultBandwidthMeter meter;
    /**
     * Holds the last value passed in, so setting the same estimate again skips the rebuild.
     */
    private long bitrateEstimate = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE;
    private int slidingWindowMaxWeight = DefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;

    public ManualBandwidthMeter() {
        meter = builder.build();
    }

    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        if (this.bitrateEstimate != bitrateEstimate) {
            this.bitrateEstimate = bitrateEstimate;
            builder.setInitialBitrateEstimate(bitrateEstimate);
            rebuild();
        }
    }

    public synchronized void setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
        if (this.slidingWindowMaxWeight != slidingWindowMaxWeight) {
            this.slidingWindowMaxWeight = slidingWindowMaxWeight;
            builder.setSlidingWindowMaxWeight(slidingWindowMaxWeight);
            rebuild();
        }
    }

    /**
     * Runs with the lock held. Listeners leave the old meter first so it no longer posts events to
     * them.
     */
    private void rebuild() {
        for (EventListener listener : eventListeners.keySet()) {
            meter.removeEventListener(listener);
        }
        meter = builder.build();
        for (Map.Entry<EventListener, Handler> entry : eventListeners.entrySet()) {
            meter.addEventListener(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return meter.getBitrateEstimate();
    }

    @Override
    public TransferListener getTransferListener() {
        // Transfers are reported to this wrapper rather than to the inner meter, so they keep
        // following it across rebuilds.
        return this;
    }

    @Override
    public synchronized void addEventListener(Handler eventHandler, EventListener eventListener) {
        // Adding an existing listener again replaces its handler but keeps its original position
        // in the map.
        eventListeners.put(eventListener, eventHandler);
        meter.addEventListener(eventHandler, eventListener);
    }

    @Override
    public synchronized void removeEventListener(EventListener eventListener) {
        eventListeners.remove(eventListener);
        meter.removeEventListener(eventListener);
    }

    @Override
    public synchronized void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferInitializing(source, dataSpec, isNetwork);
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferStart(source, dataSpec, isNetwork);
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        meter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferEnd(source, dataSpec, isNetwork);
    }
}
