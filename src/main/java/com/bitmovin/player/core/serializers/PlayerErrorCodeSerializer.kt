/*
 * Represents PlayerErrorCode as a single primitive int: serialize writes its value property, and
 * deserialize always throws, so this type can be written but never read.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PlayerErrorCodeSerializer : KSerializer<PlayerErrorCode> {

    /**
     * A descriptor of primitive kind INT lets formats treat the code as a plain number instead of
     * a structure.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PlayerErrorCode", PrimitiveKind.INT)

    /**
     * The return type is Nothing because every call throws NotImplementedError, including when
     * PlayerErrorSerializer.deserialize reads element 0.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserialization of PlayerErrorCode not implemented")
    }

    override fun serialize(encoder: Encoder, value: PlayerErrorCode) {
        encoder.encodeValue(value)
    }

    private fun Encoder.encodeValue(status: PlayerErrorCode) {
        encodeInt(status.value)
    }

}
