/*
 * Writes Dash, Hls and Smooth stream keys to a TrackStateFile as TrackEntry values with 1. It
 * reads them back with one deserializer per kind and checks that the keys come back equal and in
 * the same order. It also checks their conversion to media3 StreamKey, and that keys of different
 * kinds with the same numbers are not equal.
 */
package com.bitmovin.player.core.streamkey

import androidx.media3.common.StreamKey
import com.bitmovin.player.core.download2.TrackEntry
import com.bitmovin.player.core.download2.TrackStateFile
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamKeyPersistenceTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun `stream keys written to the track-state file read back as equal keys of the same streams`() {
        val keys = listOf(DashStreamKey(1, 2, 3, 2), HlsStreamKey(4, 5, 1), SmoothStreamKey(6, 7, 3))
        val file = TrackStateFile(folder.newFile("tracks"))

        // The spread passes all entries in one write call.
        file.write(*keys.map { TrackEntry(it, 1) }.toTypedArray())
        val read = file.readTracks(DashStreamKey.deserializer, HlsStreamKey.deserializer, SmoothStreamKey.deserializer)
            .map { it.key as PersistableStreamKey }

        assertEquals(keys, read)
        // Each key converts to the StreamKey shown, which holds its leading values:
        // DashStreamKey(1, 2, 3, 2) gives StreamKey(1, 2, 3), and HlsStreamKey(4, 5, 1) gives
        // StreamKey(4, 5).
        assertEquals(listOf(StreamKey(1, 2, 3), StreamKey(4, 5), StreamKey(6, 7)), read.map { it.toStreamKey() })
        // The cast to Any makes the compiler accept equality between two different key types.
        assertEquals(false, DashStreamKey(0, 4, 5, 1) == HlsStreamKey(4, 5, 1) as Any)
    }
}
