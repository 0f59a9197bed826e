/*
 * Rewrites a list of date-range entries so that each end-on-next entry's duration runs to the next
 * later entry with the same class label. Other entries, and end-on-next entries with no later
 * match, pass through unchanged, and list order and size are kept.
 */
package com.bitmovin.player.core.transform

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Resolves the durations of metadata entries with the END-ON-NEXT attribute.
 * If an entry has the END-ON-NEXT attribute, its duration is set to the time difference between
 * its start date and the start date of the next entry with the same class label.
 */
internal class EndOnNextDurationResolver : ListTransformer<DateRangeMetadata> {
    /**
     * The search starts at index + 1, so only later entries can end this one; coerceAtMost makes
     * the sublist empty for the last entry. Example: start 10 with the next same-class start at 25
     * gives duration 15.
     */
    override fun transform(metadata: List<DateRangeMetadata>): List<DateRangeMetadata> = metadata.mapIndexed { index, entry ->
        if (entry.endOnNext) {
            // End-on-next entries only apply to the next metadata entry with the same class,
            // so even if multiple metadata entries with the same class appear after it in the list,
            // we can safely ignore them.
            val nextEntryWithSameClass = metadata.subList(
                (index + 1).coerceAtMost(metadata.size),
                metadata.size
            ).firstOrNull { it.classLabel == entry.classLabel }

            if (nextEntryWithSameClass != null) {
                return@mapIndexed entry.copy(
                    duration = nextEntryWithSameClass.startDate - entry.startDate
                )
            }
        }

        // Reached for entries without END-ON-NEXT and for the last entry of a class, which keep
        // their parsed duration.
        return@mapIndexed entry
    }
}
