/*
 * Emits the two ad manifest player events through an EventEmitter2, with the public entry points
 * forwarding to private senders.
 */
package com.bitmovin.player.core.ads3;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.ads4.DefaultAdBreak;
import com.bitmovin.player.core.events.EventEmitter2;

public abstract class AdEvents {

    public static final void publishAdManifestLoad(EventEmitter2 eventEmitter, DefaultAdBreak defaultAdBreak) {
        sendAdManifestLoad(eventEmitter, defaultAdBreak);
    }

    private static final void sendAdManifestLoad(EventEmitter2 eventEmitter2, DefaultAdBreak defaultAdBreak) {
        // The same ad break is passed for both constructor arguments of AdManifestLoad.
        eventEmitter2.emit(new PlayerEvent.AdManifestLoad(defaultAdBreak, defaultAdBreak));
    }

    public static final void publishAdManifestLoaded(EventEmitter2 eventEmitter, BitmovinAdBreak bitmovinAdBreak, long adManifestLoadTime) {
        sendAdManifestLoaded(eventEmitter, bitmovinAdBreak, adManifestLoadTime);
    }

    private static final void sendAdManifestLoaded(EventEmitter2 eventEmitter2, BitmovinAdBreak bitmovinAdBreak, long l) {
        // adManifestLoadTime is passed through unchanged as the event's third argument, next to
        // the ad break given twice.
        eventEmitter2.emit(new PlayerEvent.AdManifestLoaded(bitmovinAdBreak, bitmovinAdBreak, l));
    }
}
