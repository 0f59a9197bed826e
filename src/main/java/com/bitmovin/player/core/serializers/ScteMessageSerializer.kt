/*
 * Writes a ScteMessage by copying its key, value and type into a ScteMessageSurrogate and encoding
 * that with the surrogate's generated serializer. The descriptor is taken from the same
 * serializer, so the declared shape matches what serialize emits.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.scte.ScteMessage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ScteMessageSerializer : KSerializer<ScteMessage> {

    override val descriptor = ScteMessageSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ScteMessage) {
        val surrogate = ScteMessageSurrogate(
            key = value.key,
            value = value.value,
            type = value.type
        )

        encoder.encodeSerializableValue(ScteMessageSurrogate.serializer(), surrogate)
    }

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing ScteMessageSurrogate not implemented")
    }
}
