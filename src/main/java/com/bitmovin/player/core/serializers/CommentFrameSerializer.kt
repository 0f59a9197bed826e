/*
 * Writes an ID3 comment frame by copying its language, description, text, id and type into a
 * CommentFrameSurrogate and encoding that with the surrogate's generated serializer. Reading a
 * frame back is not supported: deserialize always throws NotImplementedError.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.CommentFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object CommentFrameSerializer : KSerializer<CommentFrame> {

    /**
     * The descriptor comes from the surrogate, so it describes the same structure that serialize
     * emits.
     */
    override val descriptor: SerialDescriptor = CommentFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing = throw NotImplementedError("Deserializing CommentFrame not implemented")

    override fun serialize(encoder: Encoder, value: CommentFrame) {
        encoder.encodeSerializableValue(
            CommentFrameSurrogate.serializer(),
            CommentFrameSurrogate(
                language = value.language,
                description = value.description,
                text = value.text,
                id = value.id,
                type = value.type
            )
        )
    }
}
