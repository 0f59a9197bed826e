/*
 * Writes a ScheduleSurrogate as one structure in which each schedule item becomes an element named
 * by its index and is encoded with AdItemSerializer. Decoding always throws.
 */
package com.bitmovin.player.core.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serialize-only serializer for [ScheduleSurrogate]; deserializing is not supported.
 */
internal object ScheduleSurrogateSerializer : KSerializer<ScheduleSurrogate> {
    /**
     * This shared descriptor declares no elements. It is not the descriptor used when writing.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ScheduleSurrogateDescriptor") {}

    override fun deserialize(decoder: Decoder) = throw NotImplementedError("Deserializing ScheduleSurrogate not implemented")

    override fun serialize(encoder: Encoder, value: ScheduleSurrogate) {
        // The descriptor is built per value, with one element per ad item, named by its index.
        val descriptor = buildClassSerialDescriptor("ScheduleSurrogateDescriptor") {
            // An empty schedule yields a descriptor with no elements, so an empty structure is
            // written.
            value.schedule.forEachIndexed { i, _ ->
                element(i.toString(), AdItemSerializer.descriptor)
            }
        }
        // The local name shadows the encoder parameter, so every element write below goes through
        // the composite encoder.
        val encoder = encoder.beginStructure(descriptor)
        // The index i must match the element declared above, so the third item is element 2, named
        // "2".
        value.schedule.forEachIndexed { i, adBreak ->
            encoder.encodeSerializableElement(descriptor, i, AdItemSerializer, adBreak)
        }
        // The structure must be closed with the same per-value descriptor it was opened with.
        encoder.endStructure(descriptor)
    }
}
