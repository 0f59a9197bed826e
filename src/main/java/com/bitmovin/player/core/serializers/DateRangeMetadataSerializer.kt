/*
 * Writes a DateRangeMetadata by copying its eight properties into a DateRangeMetadataSurrogate and
 * encoding that with the surrogate's generated serializer, whose descriptor this object also
 * exposes, so the declared and written structures are the same.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DateRangeMetadataSerializer : KSerializer<DateRangeMetadata> {

    override val descriptor: SerialDescriptor = DateRangeMetadataSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: DateRangeMetadata) {
        // Arguments are positional, so their order must follow the surrogate's constructor
        // parameters; swapping two parameters of the same type would still compile.
        val surrogate = DateRangeMetadataSurrogate(
            value.id,
            value.classLabel,
            value.startDate,
            value.duration,
            value.plannedDuration,
            value.endOnNext,
            value.clientAttributes,
            value.type
        )
        encoder.encodeSerializableValue(DateRangeMetadataSurrogate.serializer(), surrogate)
    }

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing DateRangeMetadata not implemented")
    }
}
