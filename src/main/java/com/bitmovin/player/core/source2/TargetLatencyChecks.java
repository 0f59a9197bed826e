/*
 * Decides whether a target live latency may be applied. The player must be in the Initial or
 * Paused state, the triggering event must not be a time shift with public origin, and the source's
 * live configuration must define a target latency.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.core.state.PlaybackEvent;
import com.bitmovin.player.core.state.PlaybackState;
import com.bitmovin.player.core.state.SeekOrigin;

public abstract class TargetLatencyChecks {
    public static final boolean isTargetLatencyAllowed(PlaybackSource playbackSource, PlaybackState playbackState, PlaybackEvent playbackEvent) {
        return checkTargetLatency(playbackSource, playbackState, playbackEvent);
    }

    // Only while not playing, not during a public time shift, and only if a target latency is configured
    private static final boolean checkTargetLatency(PlaybackSource playbackSource, PlaybackState playbackState, PlaybackEvent playbackEvent) {
        // The && chain short-circuits, so getLiveConfig() is only called once the state and event
        // checks pass. For example, Paused with an internal time shift and a target latency of 3.0
        // gives true, while Playing gives false without reading the config.
        return isInitialOrPaused(playbackState) && !isPublicVisibility(playbackEvent) && playbackSource.getLiveConfig().getTargetLatency() != null;
    }

    private static final boolean isInitialOrPaused(PlaybackState playbackState) {
        // A switch on a null enum throws NullPointerException, so playbackState must be non-null.
        switch (playbackState) {
            case Initial:
            case Paused:
                return true;
            default:
                return false;
        }
    }

    private static final boolean isPublicVisibility(PlaybackEvent playbackEvent) {
        SeekOrigin origin = null;
        // Only time-shift events carry an origin here. Seek and other events leave origin null and
        // never count as public, even when a seek was started publicly.
        PlaybackEvent.TimeShift timeShift = playbackEvent instanceof PlaybackEvent.TimeShift ? (PlaybackEvent.TimeShift) playbackEvent : null;
        if (timeShift != null) {
            origin = timeShift.getOrigin();
        }
        return origin == SeekOrigin.Public;
    }
}
