/*
 * Encodes a Metadata object by copying its entries into a list, in index order from 0 until
 * length(), together with its start time into a MetadataSurrogate, and writing that surrogate. The
 * descriptor is the surrogate's own, so it matches what serialize emits.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.Metadata
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object MetadataSerializer: KSerializer<Metadata> {
    override val descriptor: SerialDescriptor = MetadataSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Metadata) {
        val mapped = MetadataSurrogate(
            entries = List(value.length()) { value[it]!! },
            startTime = value.startTime
        )

        encoder.encodeSerializableValue(MetadataSurrogate.serializer(), mapped)
    }

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing Metadata not implemented")
    }
}
