/*
 * Writes a ChapterFrame by copying its fields into a ChapterFrameSurrogate and encoding that with
 * the surrogate's generated serializer. The surrogate therefore decides both the descriptor and
 * the shape of the output. Decoding always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.ChapterFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ChapterFrameSerializer : KSerializer<ChapterFrame> {
    /**
     * The descriptor comes from the surrogate so that it matches the structure serialize writes.
     */
    override val descriptor: SerialDescriptor = ChapterFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing ChapterFrame not implemented")
    }

    /**
     * Each field is passed through unchanged, so how sub-frames and the id are encoded is decided
     * by the surrogate's serializer.
     */
    override fun serialize(encoder: Encoder, value: ChapterFrame) {
        encoder.encodeSerializableValue(
            ChapterFrameSurrogate.serializer(),
            ChapterFrameSurrogate(
                chapterId = value.chapterId,
                startTimeMs = value.startTimeMs,
                endTimeMs = value.endTimeMs,
                startOffset = value.startOffset,
                endOffset = value.endOffset,
                subFrames = value.subFrames,
                subFrameCount = value.subFrameCount,
                id = value.id,
                type = value.type,
            ),
        )
    }
}
