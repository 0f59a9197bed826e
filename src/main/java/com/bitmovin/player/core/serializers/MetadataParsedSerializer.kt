/*
 * Encodes and decodes a metadata-parsed source event as a structure with two elements: metadata,
 * whose serializer is looked up contextually at runtime, and a type string. Serialize writes both
 * in index order. Deserialize reads them either in declared order or by index, records which ones
 * arrived in a bit mask, and rejects the input if either is absent before building the event.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

internal object MetadataParsedSerializer: KSerializer<SourceEvent.MetadataParsed> {
    /**
     * Looks up Metadata's serializer in the serializers module of the encoder or decoder in use,
     * so one must be registered there.
     */
    private val contextualMetadataSerializer = ContextualSerializer(Metadata::class)

    /**
     * The declaration order fixes the indices 0 (metadata) and 1 (type) used by both serialize and
     * deserialize, so reordering means updating both.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.MetadataParsed") {
        element("metadata", contextualMetadataSerializer.descriptor)
        element("type", String.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.MetadataParsed) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, contextualMetadataSerializer, value.metadata)
            encodeStringElement(descriptor, 1, value.type)
        }
    }

    /**
     * The opt-in is needed because throwMissingFieldException belongs to the library's internal
     * API.
     */
    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): SourceEvent.MetadataParsed {
        var metadata: Metadata? = null
        var type: String? = null
        // Bit mask of the elements that were decoded
        var seen = 0

        decoder.decodeStructure(descriptor) {
            // A sequential format guarantees that every element comes in declared order, so both
            // are read directly and both mask bits are set.
            if (decodeSequentially()) {
                metadata = decodeSerializableElement(descriptor, 0, contextualMetadataSerializer)
                type = decodeStringElement(descriptor, 1)
                seen = 3
            } else {
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // If metadata appears twice, the earlier value is passed as the
                            // previous value; a repeated type simply overwrites.
                            metadata = decodeSerializableElement(descriptor, 0, contextualMetadataSerializer, metadata)
                            seen = seen or 1
                        }
                        1 -> {
                            type = decodeStringElement(descriptor, 1)
                            seen = seen or 2
                        }
                        else -> throw SerializationException("Unknown index $index")
                    }
                }
            }
        }

        // Bit 1 marks metadata and bit 2 marks type; for example, receiving only type gives seen =
        // 2, and 2 and 3 = 2 ≠ 3, so the exception reports metadata as missing.
        if (seen and 3 != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }

        return SourceEvent.MetadataParsed(metadata!!, type!!)
    }
}
