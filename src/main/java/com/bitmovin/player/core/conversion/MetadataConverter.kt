/*
 * Converts media3 metadata entry by entry into player metadata. ID3 frames map to the matching
 * player frame types, and chapter and table-of-contents frames convert their sub-frames
 * recursively through the same mapping. Event message entries go through ManifestUtils. Any other
 * entry, and any ID3 frame type that is not listed, is dropped.
 */
package com.bitmovin.player.core.conversion

import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.metadata.id3.ChapterFrame
import com.bitmovin.player.api.metadata.id3.ChapterTocFrame
import com.bitmovin.player.api.metadata.id3.CommentFrame
import com.bitmovin.player.api.metadata.id3.GeobFrame
import com.bitmovin.player.api.metadata.id3.Id3Frame
import com.bitmovin.player.api.metadata.id3.PrivFrame
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.metadata.id3.UrlLinkFrame
import com.bitmovin.player.core.metadata.ManifestUtils
import androidx.media3.common.Metadata as ExoMetadata
import androidx.media3.extractor.metadata.emsg.EventMessage as ExoEventMessage
import androidx.media3.extractor.metadata.id3.BinaryFrame as ExoBinaryFrame
import androidx.media3.extractor.metadata.id3.ChapterFrame as ExoChapterFrame
import androidx.media3.extractor.metadata.id3.ChapterTocFrame as ExoChapterTocFrame
import androidx.media3.extractor.metadata.id3.CommentFrame as ExoCommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame as ExoGeobFrame
import androidx.media3.extractor.metadata.id3.Id3Frame as ExoId3Frame
import androidx.media3.extractor.metadata.id3.PrivFrame as ExoPrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame as ExoTextInformationFrame
import androidx.media3.extractor.metadata.id3.UrlLinkFrame as ExoUrlLinkFrame

/**
 * Turns the ID3 frames and event messages (EMSG) of media3 metadata into player metadata at
 * [convert]'s start time; other entries are left out, and metadata without any gives null.
 */
internal object MetadataConverter {
    fun convert(metadata: ExoMetadata, startTime: Double): Metadata? {
        // Walks indices 0 until length, so empty metadata gives an empty list; for example, a PRIV
        // frame plus an unsupported entry gives one entry.
        val entries = (0 until metadata.length()).mapNotNull { index ->
            when (val entry = metadata.get(index)) {
                is ExoId3Frame -> entry.toId3Frame()
                is ExoEventMessage -> ManifestUtils.toEventMessage(entry)
                else -> null
            }
        }
        // Every kept entry shares the single start time passed in, and the result is null when
        // nothing was kept.
        return if (entries.isEmpty()) null else Metadata(entries, startTime)
    }

    /**
     * Text frames join their values with commas, so [a, b] becomes "a,b". A sub-frame that maps to
     * null is left out, so a chapter's array can be shorter than its subFrameCount.
     */
    private fun ExoId3Frame.toId3Frame(): Id3Frame? = when (this) {
        is ExoTextInformationFrame -> TextInformationFrame(id, description, values.joinToString(","))
        is ExoUrlLinkFrame -> UrlLinkFrame(id, description, url)
        is ExoCommentFrame -> CommentFrame(id, language, description, text)
        is ExoPrivFrame -> PrivFrame(id, owner, privateData)
        is ExoGeobFrame -> GeobFrame(id, mimeType, filename, description, data)
        is ExoBinaryFrame -> BinaryFrame(id, data)
        is ExoChapterFrame -> ChapterFrame(
            id, chapterId, startTimeMs, endTimeMs, startOffset, endOffset,
            (0 until subFrameCount).mapNotNull { getSubFrame(it).toId3Frame() }.toTypedArray(),
        )
        is ExoChapterTocFrame -> ChapterTocFrame(
            id, elementId, isRoot, isOrdered, children,
            (0 until subFrameCount).mapNotNull { getSubFrame(it).toId3Frame() }.toTypedArray(),
        )
        else -> null
    }
}
