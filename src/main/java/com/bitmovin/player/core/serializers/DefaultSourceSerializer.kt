/*
 * Serializes DefaultSource by writing a SourceSurrogate that holds its id and config. The
 * descriptor is the surrogate's, so the declared schema matches the output.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.source2.DefaultSource

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultSourceSerializer : KSerializer<DefaultSource> {

    override val descriptor: SerialDescriptor = SourceSurrogate.serializer().descriptor

    /**
     * The Nothing return type still fits KSerializer<DefaultSource>, because Nothing is a subtype
     * of every type.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing DefaultSource not implemented")
    }

    override fun serialize(encoder: Encoder, value: DefaultSource) = encodeValue(encoder, value)

    fun encodeValue(encoder: Encoder, value: DefaultSource) {
        val decoded = SourceSurrogate(
            value.id,
            value.config,
        )
        encoder.encodeSerializableValue(SourceSurrogate.serializer(), decoded)
    }
}
