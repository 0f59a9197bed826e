/*
 * Checks that MetadataConverter.convert turns a media3 Metadata into player Metadata stamped with
 * the given start time, mapping each entry to its player counterpart in the same order. ID3 frames
 * keep their contents, including a chapter's nested sub-frames. An event message with an unset
 * duration gets a null duration, and a Metadata with no entries converts to null.
 */
package com.bitmovin.player.core.conversion

import androidx.media3.common.C
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.id3.ChapterFrame
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.metadata.Metadata
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.media3.common.Metadata as ExoMetadata
import com.bitmovin.player.api.metadata.emsg.EventMessage as PlayerEventMessage
import com.bitmovin.player.api.metadata.id3.ChapterFrame as PlayerChapterFrame
import com.bitmovin.player.api.metadata.id3.PrivFrame as PlayerPrivFrame
import com.bitmovin.player.api.metadata.id3.TextInformationFrame as PlayerTextInformationFrame

@RunWith(RobolectricTestRunner::class)
class MetadataConverterTest {
    @Test
    fun `ID3 frames and event messages become player metadata at the given time`() {
        val exoMetadata = ExoMetadata(
            TextInformationFrame("TIT2", null, listOf("Title")),
            ChapterFrame("CHAP", 0, 1000, C.INDEX_UNSET.toLong(), C.INDEX_UNSET.toLong(), arrayOf<Id3Frame>(PrivFrame("owner", byteArrayOf(1)))),
            EventMessage("urn:scte:scte35:2013:bin", "1", C.TIME_UNSET, 7, byteArrayOf(9)),
        )

        val metadata = MetadataConverter.convert(exoMetadata, 12.5)!!

        assertEquals(12.5, metadata.startTime, 0.0)
        // Both ID3 frames report type ID3 and the event message reports EMSG, in input order.
        assertEquals(listOf("ID3", "ID3", "EMSG"), metadata.entries.map { it.type })
        assertEquals("Title", (metadata.entries[0] as PlayerTextInformationFrame).value)
        val subFrame = (metadata.entries[1] as PlayerChapterFrame).subFrames.single() as PlayerPrivFrame
        assertArrayEquals(byteArrayOf(1), subFrame.privateData)
        // C.TIME_UNSET as the duration is mapped to null; the other fields pass through unchanged.
        assertEquals(PlayerEventMessage("urn:scte:scte35:2013:bin", "1", null, 7, byteArrayOf(9)), metadata.entries[2])
        // Empty input yields null rather than an empty Metadata.
        assertNull(MetadataConverter.convert(ExoMetadata(), 0.0))
    }
}
