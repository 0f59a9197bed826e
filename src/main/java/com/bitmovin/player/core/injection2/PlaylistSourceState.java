/*
 * Per-source interface built by create4 from an id, a source event emitter and a live config. It
 * exposes the source bundle.
 */
package com.bitmovin.player.core.injection2;

import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.source2.SourceBundle;

public interface PlaylistSourceState {
    interface PlaylistSourceStateFactory {
        PlaylistSourceState create4(String id, SourceEventEmitter eventEmitter, SourceLiveConfig liveConfig);
    }

    SourceBundle getSourceState();
}
