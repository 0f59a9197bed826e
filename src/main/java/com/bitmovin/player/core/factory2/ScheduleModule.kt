/*
 * Creates three separate DefaultAdSchedule instances, one per cue source, and merges them into a
 * single CompositeAdSchedule.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.core.util2.AdSchedule
import com.bitmovin.player.core.util2.AdScheduleSet
import com.bitmovin.player.core.util2.CompositeAdSchedule
import com.bitmovin.player.core.util2.DefaultAdSchedule

internal abstract class ScheduleModule {
    companion object {
        /**
         * Each of the three creators returns a new DefaultAdSchedule, so the schedules share no
         * state unless the same instance is passed twice to combineSchedules.
         */
        fun createScteSchedule(): AdSchedule {
            return DefaultAdSchedule()
        }

        fun createDateRangeSchedule(): AdSchedule {
            return DefaultAdSchedule()
        }

        fun createEventStreamSchedule(): AdSchedule {
            return DefaultAdSchedule()
        }

        fun combineSchedules(
            scteSchedule: AdSchedule,
            dateRangeSchedule: AdSchedule,
            eventStreamSchedule: AdSchedule,
        ): AdScheduleSet {
            // The list order is SCTE, then date range, then event stream.
            return CompositeAdSchedule(listOf(scteSchedule, dateRangeSchedule, eventStreamSchedule))
        }
    }
}
