/*
 * Moves a timeline window's default start position to the start offset given in SourceOptions. The
 * offset is measured from the window's start or end and clamped to the window's duration. The
 * window object is changed in place and nothing is returned.
 */
package com.bitmovin.player.core.source3;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import com.bitmovin.player.api.source.SourceOptions;
import com.bitmovin.player.api.source.TimelineReferencePoint;
import com.bitmovin.player.core.exo.TimelineWindowKt;
import com.bitmovin.player.core.util.TimeUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

public abstract class StartOffsetApplier {
    public static final void applyStartOffset(int windowIndex, Timeline.Window window, SourceOptions sourceOptions) {
        applyOffset(windowIndex, window, sourceOptions);
    }

    private static final void applyOffset(int windowIndex, Timeline.Window window, SourceOptions sourceOptions) {
        // Only the first window may be adjusted; any other index throws IllegalStateException.
        if (windowIndex != 0) {
            throw new IllegalStateException("Multi window timeline is unsupported: " + windowIndex);
        }
        Double startOffset = sourceOptions.getStartOffset();
        // With no configured offset, the window's default position stays untouched.
        if (startOffset == null) {
            return;
        }
        long offsetUs = TimeUtils.toMicros(startOffset.doubleValue());
        // Windows with unknown duration keep their default position
        if (window.durationUs == C.TIME_UNSET) {
            return;
        }
        // Dynamic or live windows are left alone, so only fixed-duration content is moved.
        if (TimelineWindowKt.isDynamicOrLive(window)) {
            return;
        }
        TimelineReferencePoint startOffsetTimelineReference = sourceOptions.getStartOffsetTimelineReference();
        // A missing reference defaults to Start. Example with a 60,000,000 us window: an offset of
        // -10,000,000 us from End gives 50,000,000. An offset of 90,000,000 us from Start is
        // clamped to 60,000,000. A negative offset from Start is clamped to 0.
        window.defaultPositionUs = RangesKt.coerceIn(offsetByReference(window, offsetUs, startOffsetTimelineReference == null ? TimelineReferencePoint.Start : startOffsetTimelineReference), 0L, window.durationUs);
    }

    private static final long offsetByReference(Timeline.Window window, long value, TimelineReferencePoint reference) {
        switch (reference) {
            case Start:
                return value;
            case End:
                // End adds the window duration, so a negative offset counts back from the end of
                // the window.
                return value + window.durationUs;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
