/*
 * SourceEvent.Unloaded is written and read as a structure with no elements, because its descriptor
 * declares none. serialize opens and immediately closes an empty structure. deserialize consumes
 * an empty structure and returns a newly constructed Unloaded.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object UnloadedSerializer : KSerializer<SourceEvent.Unloaded> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.Unloaded")

    override fun deserialize(decoder: Decoder): SourceEvent.Unloaded {
        val structure = decoder.beginStructure(descriptor)

        // In sequential mode there is nothing to read. In the index loop, any index other than
        // DECODE_DONE means unexpected content and raises SerializationException.
        if (!structure.decodeSequentially()) {
            loop@ while (true) {
                val idx = structure.decodeElementIndex(descriptor)
                when (idx) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw SerializationException("An unknown field for index $idx")
                }
            }
        }
        structure.endStructure(descriptor)

        // A new instance is created on each call.
        return SourceEvent.Unloaded()
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.Unloaded) {
        // Opening and closing the structure still lets the format emit an empty composite value
        // rather than nothing.
        val structure = encoder.beginStructure(descriptor)

        structure.endStructure(descriptor)
    }
}
