package com.bitmovin.player.media.session.a;

public abstract class g {
    // milliseconds to seconds
    public static final double a(long millis) {
        return millis / 1000.0d;
    }

    // seconds to microseconds
    public static final long a(double seconds) {
        return (long) (seconds * 1000000L);
    }

    // seconds to milliseconds
    public static final long b(double seconds) {
        return (long) (seconds * 1000L);
    }
}
