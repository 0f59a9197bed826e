/*
 * Decides whether a playback event counts as internal. Playback events always do and the initial
 * event never does. Seek and time-shift events do only when their origin is SeekOrigin.Internal.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.core.state.PlaybackEvent;
import com.bitmovin.player.core.state.SeekOrigin;

import kotlin.NoWhenBranchMatchedException;

public abstract class PlaybackEventOrigins {
    public static final boolean isInternal(PlaybackEvent playbackEvent) {
        return hasInternalVisibility(playbackEvent);
    }

    private static final boolean hasInternalVisibility(PlaybackEvent playbackEvent) {
        SeekOrigin origin;
        if (playbackEvent instanceof PlaybackEvent.Playback) {
            return true;
        }
        // Nothing has played yet: the first buffering is no stall.
        if (playbackEvent instanceof PlaybackEvent.Initial) {
            return false;
        }
        if (playbackEvent instanceof PlaybackEvent.Seek) {
            origin = ((PlaybackEvent.Seek) playbackEvent).getOrigin();
        } else {
            // Any other PlaybackEvent subtype throws NoWhenBranchMatchedException, so a new
            // subtype needs its own branch here.
            if (!(playbackEvent instanceof PlaybackEvent.TimeShift)) {
                throw new NoWhenBranchMatchedException();
            }
            origin = ((PlaybackEvent.TimeShift) playbackEvent).getOrigin();
        }
        // A null origin compares unequal and yields false.
        return origin == SeekOrigin.Internal;
    }
}
