/*
 * Encodes a SourceWarningCode as a bare integer taken from its value property. The primitive INT
 * descriptor makes formats treat it as a number, for example a plain JSON number rather than an
 * object.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.SourceWarningCode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SourceWarningCodeSerializer : KSerializer<SourceWarningCode> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SourceWarningCode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: SourceWarningCode) {
        encoder.encodeInt(value.value)
    }

    override fun deserialize(decoder: Decoder): SourceWarningCode {
        throw NotImplementedError("Deserialization of SourceWarningCode not implemented")
    }
}
