/*
 * Per-playlist component built from a PlaylistConfig through create3. It exposes a source
 * registry, a playback session and a factory for per-source state objects.
 */
package com.bitmovin.player.core.injection2;

import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.source2.PlaybackSession;
import com.bitmovin.player.core.source2.SourceRegistryApi;

public interface PlaylistSourceProvider {

    interface PlaylistSourceFactory {
        PlaylistSourceProvider create3(PlaylistConfig config);
    }

    PlaylistSourceState.PlaylistSourceStateFactory getSourceFactory();

    SourceRegistryApi getStateStore();

    PlaybackSession getPlaybackInfo();
}
