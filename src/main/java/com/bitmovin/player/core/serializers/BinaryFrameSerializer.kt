/*
 * Writes a BinaryFrame by copying its data, id and type into a BinaryFrameSurrogate and passing
 * that to the surrogate's generated serializer. The descriptor comes from the same serializer, so
 * the declared shape matches what serialize actually writes.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.BinaryFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BinaryFrameSerializer : KSerializer<BinaryFrame> {
    override val descriptor: SerialDescriptor = BinaryFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing of BinaryFrame not implemented")
    }

    override fun serialize(encoder: Encoder, value: BinaryFrame) {
        val surrogate = BinaryFrameSurrogate(value.data, value.id, value.type)
        encoder.encodeSerializableValue(BinaryFrameSurrogate.serializer(), surrogate)
    }
}
