package com.bitmovin.player.core.timeshift;

/**
 * The time of the playback; the duration of the content in seconds, -1.0 while it is unknown.
 */
public interface TimeService {
    double getDuration();
}
