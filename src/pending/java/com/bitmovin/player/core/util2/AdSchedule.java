/*
 * Declares scheduling and clearing of items, plus a DefaultImpls helper that fills in Kotlin-style
 * default arguments before forwarding to schedule.
 */
package com.bitmovin.player.core.util2;

/**
 * Interface for scheduling or clearing items.
 */
public interface AdSchedule extends AdScheduleSet {
    /**
     * Schedules the given item.
     *
     * @param source      The item to schedule.
     * @param timeOffset  The first time value.
     * @param repeatCount The second time value, 0 when left at its default.
     */
    void schedule(Object source, long timeOffset, long repeatCount);

    void clear();

    abstract class DefaultImpls {
        // Bit 4 of the mask marks repeatCount as omitted, so its default 0 is used.
        public static void schedule(
            AdSchedule adSchedule,
            Object source,
            long timeOffset,
            long repeatCount,
            int mask,
            Object defaultsMarker
        ) {
            // A non-null marker means a super call with default arguments, which this helper does
            // not support, so it throws instead of scheduling.
            if (defaultsMarker != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: schedule"
                );
            }
            // Example: mask 4 with repeatCount 9 forwards 0, and mask 0 forwards 9. Other mask
            // bits are ignored, and source and timeOffset always pass through unchanged.
            adSchedule.schedule(
                source,
                timeOffset,
                (mask & 4) != 0 ? 0L : repeatCount
            );
        }
    }

}
