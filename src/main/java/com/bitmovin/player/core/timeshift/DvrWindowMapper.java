/*
 * Turns a Media3 Timeline.Window into a WindowInformation: a LocalSource for dynamic or live
 * windows, which also carries a DVR end and a start position, or a StaticSource otherwise.
 * toDvrWindow is the public entry and hands off to createDvrWindow, which derives the wall-clock
 * start from the window's current Unix time minus its duration. For live windows, getDvrPositionMs
 * measures the DVR end back from the window end by an HLS live offset that getLiveOffsetMs reads
 * from the media playlist, falling back to the window's default position. An unset duration is
 * treated as zero throughout.
 */
package com.bitmovin.player.core.timeshift;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import com.bitmovin.player.core.exo.TimelineWindowKt;
import com.bitmovin.player.core.util.TimeUtils;

import kotlin.ranges.RangesKt;

public abstract class DvrWindowMapper {
    public static final WindowInformation toDvrWindow(Timeline.Window window) {
        return createDvrWindow(window);
    }

    /**
     * Returns the DVR end in ms, kept within [0, duration]. For example, a 60000 ms window with a
     * 12000 ms live offset gives 48000, while an offset of 90000 gives -30000, which is clamped to
     * 0.
     */
    private static final long getDvrPositionMs(Timeline.Window window) {
        long durationMs = window.getDurationMs();
        long windowDurationMs = durationMs != C.TIME_UNSET ? durationMs : 0L;
        // Only a duration that is set yet negative fails here, because an unset one has already
        // been mapped to 0.
        if (windowDurationMs < 0L) {
            throw new IllegalStateException("Unable to process DVR window. Invalid value for duration.");
        }
        Long liveOffsetMs = null;
        HlsManifest hlsManifest = TimelineWindowKt.getHlsManifest(window);
        if (hlsManifest != null) {
            HlsMediaPlaylist mediaPlaylist = hlsManifest.mediaPlaylist;
            if (mediaPlaylist != null) {
                liveOffsetMs = getLiveOffsetMs(mediaPlaylist);
            }
        }
        long dvrPositionMs;
        // The offset is non-null only for HLS windows whose playlist has no EXT-X-START offset.
        // Otherwise the default position is used, or the window end when the default position is
        // unset.
        if (liveOffsetMs != null) {
            dvrPositionMs = windowDurationMs - liveOffsetMs.longValue();
        } else {
            long defaultPositionMs = window.getDefaultPositionMs();
            dvrPositionMs = defaultPositionMs != C.TIME_UNSET ? defaultPositionMs : windowDurationMs;
        }
        return RangesKt.coerceIn(dvrPositionMs, 0L, windowDurationMs);
    }

    private static final WindowInformation createDvrWindow(Timeline.Window window) {
        long durationMs = window.getDurationMs();
        long windowDurationMs = durationMs != C.TIME_UNSET ? durationMs : 0L;
        // Wall-clock time at which the window begins. For example, a current time of 1,000,000 ms
        // minus a 60,000 ms duration gives 940,000.
        long startWallClockMs = window.getCurrentUnixTimeMs() - windowDurationMs;
        // Only dynamic or live windows get a DVR end and a start position, so the exception in
        // getDvrPositionMs can arise only on this branch.
        if (TimelineWindowKt.isDynamicOrLive(window)) {
            long mediaStartInMs = getWindowStartMs(window, startWallClockMs);
            long mediaStartTimeMs = getWindowStartMs(window, startWallClockMs);
            // An unset epoch offset becomes null, and an unset window start time marks the window
            // as relative.
            Long epochOffsetMs = window.elapsedRealtimeEpochOffsetMs != C.TIME_UNSET ? Long.valueOf(window.elapsedRealtimeEpochOffsetMs) : null;
            boolean isRelative = window.windowStartTimeMs == C.TIME_UNSET;
            long dvrEndInMs = getDvrPositionMs(window);
            long defaultPositionMs = window.getDefaultPositionMs();
            // The start position falls back to the window end when the default position is unset.
            long startPositionMs = defaultPositionMs != C.TIME_UNSET ? defaultPositionMs : windowDurationMs;
            return new LocalSource(mediaStartInMs, mediaStartTimeMs, startWallClockMs, isRelative, windowDurationMs, epochOffsetMs, dvrEndInMs, startPositionMs);
        }
        long mediaStartInMs2 = getWindowStartMs(window, startWallClockMs);
        long mediaStartTimeMs2 = getWindowStartMs(window, startWallClockMs);
        Long epochOffsetMs2 = window.elapsedRealtimeEpochOffsetMs != C.TIME_UNSET ? Long.valueOf(window.elapsedRealtimeEpochOffsetMs) : null;
        boolean isRelative2 = window.windowStartTimeMs == C.TIME_UNSET;
        return new StaticSource(mediaStartInMs2, mediaStartTimeMs2, startWallClockMs, isRelative2, windowDurationMs, epochOffsetMs2);
    }

    /**
     * Uses the absolute window start when it is set. Otherwise it adds the position in the first
     * period to the derived wall-clock start, so 940,000 + 5,000 gives 945,000.
     */
    private static final long getWindowStartMs(Timeline.Window window, long startWallClockMs) {
        long windowStartTimeMs = window.windowStartTimeMs;
        return windowStartTimeMs != C.TIME_UNSET ? windowStartTimeMs : startWallClockMs + window.getPositionInFirstPeriodMs();
    }

    // Without an EXT-X-START (whose offset the window's default position already holds), prefers the
    // part hold back (low latency), then the hold back, then three target durations.
    private static final Long getLiveOffsetMs(HlsMediaPlaylist playlist) {
        Long liveOffsetUs = null;
        // A set start offset leaves liveOffsetUs null, so getDvrPositionMs falls back to the
        // window's default position.
        if (playlist.startOffsetUs == C.TIME_UNSET) {
            HlsMediaPlaylist.ServerControl serverControl = playlist.serverControl;
            // Part hold back is taken only when both it and the part target duration are set.
            if (serverControl.partHoldBackUs == C.TIME_UNSET || playlist.partTargetDurationUs == C.TIME_UNSET) {
                if (serverControl.holdBackUs != C.TIME_UNSET) {
                    liveOffsetUs = Long.valueOf(serverControl.holdBackUs);
                } else {
                    // For example, a 6,000,000 µs target duration gives 18,000,000 µs before
                    // conversion to milliseconds.
                    liveOffsetUs = Long.valueOf(3 * playlist.targetDurationUs);
                }
            } else {
                liveOffsetUs = Long.valueOf(serverControl.partHoldBackUs);
            }
        }
        if (liveOffsetUs != null) {
            return Long.valueOf(TimeUtils.microsToMillis(liveOffsetUs.longValue()));
        }
        return null;
    }
}
