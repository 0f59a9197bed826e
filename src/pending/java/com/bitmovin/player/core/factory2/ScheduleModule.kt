package com.bitmovin.player.core.factory2

import com.bitmovin.player.core.common.AdSchedule
import com.bitmovin.player.core.common.AdScheduleSet
import com.bitmovin.player.core.common.CompositeAdSchedule
import com.bitmovin.player.core.common.DefaultAdSchedule

internal abstract class ScheduleModule {
    companion object {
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
            return CompositeAdSchedule(listOf(scteSchedule, dateRangeSchedule, eventStreamSchedule))
        }
    }
}
