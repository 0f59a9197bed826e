/*
 * Picks out the tracking events of an ad that match an ad event, using helpers that all build on a
 * type filter over the ad's tracking event list. The private functions do the selecting and the
 * object re-exposes them as extensions on specific ad event kinds. The type filter keeps the order
 * of the ad's list, and only the started helpers add sorting by id.
 */
package com.bitmovin.player.core.tracking

import com.bitmovin.player.core.ad.AdEvent2
import com.bitmovin.player.core.ad.AdProgress
import com.bitmovin.player.core.ad.AdTrackingEvent
import com.bitmovin.player.core.tracking.AdEventFilters.getEventsOfType
import kotlin.reflect.KClass

private fun AdEvent2.getOffsetSortedEvents() = getEventsOfType<AdTrackingEvent.Impression>().sortedBy { it.id }

// Keeps the progress events whose offset was passed between the last and the current playback time
private fun AdEvent2.Progress.filterProgressEvents() = getEventsOfType<AdTrackingEvent.Progress>().filter {
        // When playback time did not move forward, as after a seek back or a repeated tick, no
        // progress event fires.
        if (lastPlaybackTime != null && lastPlaybackTime >= playbackTime) {
            return@filter false
        }
        // With duration 20, last 4 and current 6, these are 0.2 and 0.3, so a Fraction offset of
        // 0.25 fires.
        val lastProgressPercent = lastPlaybackTime?.div(duration)
        val currentProgressPercent = playbackTime / duration

        // The lower bound is exclusive and the upper inclusive, so an offset fires on just one of
        // two consecutive ticks. A null last time means the first tick has no lower bound.
        when (val offset = it.offset) {
            is AdProgress.Fraction -> {
                val offsetPercentage = offset.percentage
                (lastProgressPercent == null || lastProgressPercent < offsetPercentage) &&
                    offsetPercentage <= currentProgressPercent
            }
            is AdProgress.Time -> {
                val offsetSeconds = offset.second
                (lastPlaybackTime == null || lastPlaybackTime < offsetSeconds) &&
                    offsetSeconds <= playbackTime
            }
        }
    }

private fun AdEvent2.Started.filterVolumeEvents() = getEventsOfType<AdTrackingEvent.ViewableImpression>()
    .sortedBy { it.id }
    .filter { it.viewable == viewable }

internal object AdEventFilters {
    fun AdEvent2.Started.getSortedTrackingEvents() = getOffsetSortedEvents()

    fun AdEvent2.Progress.getProgressTrackingEvents() = filterProgressEvents()

    fun AdEvent2.Started.getVolumeTrackingEvents() = filterVolumeEvents()

    /**
     * The ad's tracking list is filtered by runtime class, keeping its order.
     */
    fun <T : AdTrackingEvent> AdEvent2.getEventsOfType(kClass: KClass<T>): List<T> =
        ad.trackingEvents.filterIsInstance(kClass.java)

    inline fun <reified T : AdTrackingEvent> AdEvent2.getEventsOfType(): List<T> = getEventsOfType(T::class)
}
