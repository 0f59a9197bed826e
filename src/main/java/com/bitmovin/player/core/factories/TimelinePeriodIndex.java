/*
 * Turns a media period's position in a media3 Timeline into an index relative to the first period
 * of the window that belongs to the given source id.
 */
package com.bitmovin.player.core.factories;

import androidx.media3.common.Timeline;
import com.bitmovin.player.core.exo.TimelineUtils;
import com.bitmovin.player.core.source3.PeriodProvider;

public abstract class TimelinePeriodIndex {
    private static final Integer indexOfPeriodInternal(Timeline timeline, PeriodProvider.MediaPeriodId mediaPeriodId, String sourceId) {
        int indexOfPeriod = timeline.getIndexOfPeriod(mediaPeriodId.getUid());
        // -1 means the period is not part of the timeline
        if (indexOfPeriod == -1) {
            return null;
        }
        // Subtracting the window's firstPeriodIndex makes the result window-local, so period 7 in
        // a window starting at period 5 gives 2.
        return Integer.valueOf(indexOfPeriod - TimelineUtils.requireWindow(timeline, sourceId).firstPeriodIndex);
    }

    public static final Integer indexOfPeriod(Timeline timeline, PeriodProvider.MediaPeriodId mediaPeriodId, String sourceId) {
        return indexOfPeriodInternal(timeline, mediaPeriodId, sourceId);
    }
}
