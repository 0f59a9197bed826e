package com.bitmovin.player.core.time;

/**
 * The wall-clock time in milliseconds.
 */
public interface TimeProvider {
    long getCurrentTime();
}
