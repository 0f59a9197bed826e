package com.bitmovin.player.core.timeshift;

import com.bitmovin.player.base.internal.Disposable;

/**
 * The time shift of a live source, in seconds: how far back the DVR window reaches (0 or negative), where
 * the playhead stands relative to the live edge, and the live edge's offset.
 */
public interface TimeShiftSource extends Disposable {
    double getMaxTimeShift();

    double getTimeShiftPosition();

    double getLiveEdgeOffset();
}
