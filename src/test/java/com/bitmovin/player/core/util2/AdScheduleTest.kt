/*
 * Checks that DefaultAdSchedule entries combined by a CompositeAdSchedule reach the composite's
 * callback once when playback time passes them while enabled. After a disable, a seek and an
 * enable, only an entry whose duration still covers the new time is expected to fire, and it is
 * reported with its start time.
 */
package com.bitmovin.player.core.util2

import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.core.metadata.ScteEntry
import org.junit.Assert.assertEquals
import org.junit.Test

class AdScheduleTest {
    private fun entry(name: String) = ScteEntry(Metadata(emptyList(), 0.0), name)

    @Test
    fun `scheduled metadata fires once when the playback passes it, and after a seek only what is running`() {
        val dateRanges = DefaultAdSchedule()
        val eventStreams = DefaultAdSchedule()
        val fired = mutableListOf<String>()
        val schedules = CompositeAdSchedule(listOf(dateRanges, eventStreams))
        schedules.callback = { timeUs, entry -> fired += "${entry.type}@$timeUs" }
        dateRanges.schedule(entry("a"), 1_000_000)
        dateRanges.schedule(entry("b"), 3_000_000, durationUs = 4_000_000)
        eventStreams.schedule(entry("c"), 2_000_000)

        // Time moved before enable fires nothing, so a at 1 s is still pending when playback goes
        // back to 0.
        schedules.setPlaybackTime(1_500_000)
        schedules.enable()
        // Expected: 0 to 1 s passes a, and 2.5 s passes c from the second schedule; b at 3 s is
        // not reached.
        listOf(0L, 1_000_000, 1_200_000, 2_500_000).forEach(schedules::setPlaybackTime)
        schedules.disable()
        schedules.setPlaybackTime(5_000_000)
        // At 5 s, b (3 s to 7 s) is running, so it is expected to fire once, as b@3000000; the
        // repeated 5 s and the move to 6 s add nothing.
        schedules.enable()
        schedules.setPlaybackTime(5_000_000)
        schedules.setPlaybackTime(6_000_000)

        assertEquals(listOf("a@1000000", "c@2000000", "b@3000000"), fired)
    }
}
