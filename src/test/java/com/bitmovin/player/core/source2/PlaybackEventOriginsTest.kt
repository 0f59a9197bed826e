/*
 * Checks PlaybackEventOrigins.isInternal for each event kind: Playback and an internal Seek count
 * as internal, while Initial, a public Seek and a public TimeShift do not.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.Position
import com.bitmovin.player.core.state.SeekOrigin
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaybackEventOriginsTest {
    @Test
    fun `playback and internal seeks count as internal, public seeks and the initial state do not`() {
        val at = Position(1.0, "a")
        // The expected flags line up one by one with the events mapped below them.
        assertEquals(
            listOf(false, true, true, false, false),
            listOf(
                PlaybackEvent.Initial,
                PlaybackEvent.Playback,
                PlaybackEvent.Seek(at, at, SeekOrigin.Internal),
                PlaybackEvent.Seek(at, at, SeekOrigin.Public),
                PlaybackEvent.TimeShift(0.0, 1.0, SeekOrigin.Public, null),
            ).map(PlaybackEventOrigins::isInternal),
        )
    }
}
