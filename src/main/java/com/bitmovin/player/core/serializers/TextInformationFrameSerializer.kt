/*
 * Encodes a TextInformationFrame by copying description, value, id and type into a
 * TextInformationFrameSurrogate and writing that through the surrogate's serializer. Decoding is
 * not supported and always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.TextInformationFrame

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TextInformationFrameSerializer : KSerializer<TextInformationFrame> {

    override val descriptor: SerialDescriptor = TextInformationFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing of TextInformationFrame not implemented")
    }

    override fun serialize(encoder: Encoder, value: TextInformationFrame) {
        // Only these four properties reach the output, and the surrogate's nullability applies:
        // description may be null, the rest may not.
        TextInformationFrameSurrogate(
            description = value.description,
            value = value.value,
            id = value.id,
            type = value.type
        ).let {
            encoder.encodeSerializableValue(TextInformationFrameSurrogate.serializer(), it)
        }
    }
}
