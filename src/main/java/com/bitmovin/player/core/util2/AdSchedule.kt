/*
 * Declares scheduling and clearing of items; the duration defaults to 0.
 */
package com.bitmovin.player.core.util2

import com.bitmovin.player.core.metadata.ScteEntry

/**
 * Interface for scheduling or clearing items.
 */
internal interface AdSchedule : AdScheduleSet {
    /**
     * Schedules the given item.
     *
     * @param data        The item to schedule.
     * @param startTimeUs The time at which it starts, in microseconds.
     * @param durationUs  How long it lasts, in microseconds; 0 when left at its default.
     */
    fun schedule(data: ScteEntry, startTimeUs: Long, durationUs: Long = 0)

    fun clear()
}
