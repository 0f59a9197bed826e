/*
 * Maps track type 1 to "audio", 2 to "video", and any other int to null.
 */
package com.bitmovin.player.core.exo;

public abstract class TrackTypeNames {
    public static final String getTrackTypeName(int i) {
        return resolveTrackTypeName(i);
    }

    private static final String resolveTrackTypeName(int i) {
        if (i != 1) {
            return i != 2 ? (String) null : "video";
        }
        return "audio";
    }
}
