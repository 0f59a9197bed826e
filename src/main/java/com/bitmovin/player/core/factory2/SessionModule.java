/*
 * Module of eight provider methods for cast and session types, one per factory in this package.
 * Each factory holds the SessionModule it was built with and calls exactly one of these methods on
 * every get(). Method names do not follow the returned types, so match factories by method name:
 * provideSessionState yields a CastPlaybackCoordinator and providePlaybackTrack a CastPlayer.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.cast.CastPlaybackCoordinator;
import com.bitmovin.player.core.cast.SessionCache;
import com.bitmovin.player.core.cast.CastSourcesManager;
import com.bitmovin.player.core.source2.CastPlayer;
import com.bitmovin.player.core.source2.PlaybackService;
import com.bitmovin.player.core.subtitle.SessionEvents;
import com.bitmovin.player.core.timeshift.PlaybackTimeProvider2;
import com.bitmovin.player.core.track.SessionMetadata;

public final class SessionModule {

    public final CastSourcesManager provideSessionSource() {
        return null;
    }

    public final CastPlaybackCoordinator provideSessionState() {
        return null;
    }

    public final PlaybackService providePlaybackQueue() {
        return null;
    }

    public final PlaybackTimeProvider2 provideSessionTimeline() {
        return null;
    }

    public final CastPlayer providePlaybackTrack() {
        return null;
    }

    public final SessionMetadata provideSessionMetadata() { return null; }

    public final SessionEvents provideSessionEvents() { return null; }

    public final SessionCache provideSessionCache() { return null; }

}
