package com.bitmovin.player.core.ads

/**
 * Orders ad items by their schedule time in content of [referenceTime] seconds (-1.0: unknown);
 * items whose time can't be resolved yet come last.
 */
internal class TimeComparator(var referenceTime: Double) : Comparator<AdPlayer> {
    override fun compare(first: AdPlayer, second: AdPlayer): Int {
        val duration = referenceTime.takeIf { it != -1.0 }
        return compareValues(
            first.resolveTimeOffset(duration) ?: Double.MAX_VALUE,
            second.resolveTimeOffset(duration) ?: Double.MAX_VALUE,
        )
    }
}
