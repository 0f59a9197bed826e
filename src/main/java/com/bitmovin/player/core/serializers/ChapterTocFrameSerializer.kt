/*
 * Serializes a ChapterTocFrame in one direction only. serialize copies the frame's fields into a
 * ChapterTocFrameSurrogate and writes it with the surrogate's generated serializer, so the output
 * shape and the descriptor both come from the surrogate. Deserializing always throws
 * NotImplementedError.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.ChapterTocFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ChapterTocFrameSerializer : KSerializer<ChapterTocFrame> {
    @Suppress("UNUSED")
    override val descriptor: SerialDescriptor = ChapterTocFrameSurrogate.serializer().descriptor

    @Suppress("UNUSED")
    override fun deserialize(decoder: Decoder): Nothing {
        // This method is not implemented and should never be called.
        throw NotImplementedError("Deserializing ChapterTocFrame not implemented")
    }

    override fun serialize(encoder: Encoder, value: ChapterTocFrame) {
        val surrogate = ChapterTocFrameSurrogate(
            elementId = value.elementId,
            isRoot = value.isRoot,
            isOrdered = value.isOrdered,
            children = value.children,
            subFrames = Array(value.subFrameCount) { index -> value.getSubFrame(index)!! },
            subFrameCount = value.subFrameCount,
            id = value.id,
            type = value.type,
        )
        encoder.encodeSerializableValue(ChapterTocFrameSurrogate.serializer(), surrogate)
    }
}
