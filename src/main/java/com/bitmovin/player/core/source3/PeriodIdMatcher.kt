package com.bitmovin.player.core.source3

/**
 * Tells whether a [PeriodId] is the period that a [PeriodProvider] names, by whichever uid it gives.
 */
internal object PeriodIdMatcher {
    fun matches(periodId: PeriodId, periodProvider: PeriodProvider?): Boolean = when (periodProvider) {
        is PeriodProvider.SourceUid -> periodId.source == periodProvider
        is PeriodProvider.MediaPeriodId -> periodId.playlist == periodProvider
        null -> false
    }
}
