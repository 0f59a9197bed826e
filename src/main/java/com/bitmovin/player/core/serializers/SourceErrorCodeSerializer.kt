/*
 * Writes a SourceErrorCode as nothing but its numeric value, a single Int, under a primitive INT
 * descriptor named SourceErrorCode. Reading one back throws NotImplementedError.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.SourceErrorCode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SourceErrorCodeSerializer : KSerializer<SourceErrorCode> {
    /**
     * The INT kind has to match the encodeInt call in serialize, since formats read the descriptor
     * to learn the value's shape.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("SourceErrorCode", PrimitiveKind.INT)

    @Suppress("UNUSED")
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserialization of SourceErrorCode not implemented")
    }

    override fun serialize(encoder: Encoder, value: SourceErrorCode) {
        encoder.encodeInt(value.value)
    }
}
