/*
 * Converts an impression player event to and from a one-element structure. Its only element, data,
 * is handed to whatever serializer for ImpressionData the decoder's or encoder's serializers
 * module supplies at run time. Deserialize records the element in a bit mask and fails when it is
 * absent, so the final non-null assertion only runs once data has been assigned. The descriptor,
 * childSerializers and both methods all use index 0 for the same element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.ImpressionData
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object ImpressionEventSerializer : GeneratedSerializer<PlayerEvent.Impression> {

    override fun deserialize(decoder: Decoder): PlayerEvent.Impression {
        var data: ImpressionData? = null
        // Bit mask of the decoded element indices
        var seen = 0

        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                // ContextualSerializer looks up the ImpressionData serializer in the decoder's
                // module; if none is registered, decoding fails at this point rather than
                // producing a value.
                data = decodeSerializableElement(
                    descriptor,
                    index = 0,
                    ContextualSerializer(ImpressionData::class),
                    previousValue = null,
                )
                seen = 1
            } else {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            // A repeated data key is decoded again with the earlier result passed
                            // as previousValue, which the looked-up serializer may use or ignore.
                            @OptIn(ExperimentalSerializationApi::class)
                            data = decodeSerializableElement(
                                descriptor,
                                index = 0,
                                ContextualSerializer(ImpressionData::class),
                                previousValue = data,
                            )
                            seen = 1
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // Absent data leaves seen at 0, so this throws and names data as missing; because the
        // decode calls return a non-null ImpressionData, the data!! below cannot fail.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }

        return PlayerEvent.Impression(data!!)
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Impression", this, 1).apply {
            addElement("data", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ContextualSerializer(ImpressionData::class))

    override fun serialize(encoder: Encoder, value: PlayerEvent.Impression) {
        encoder.encodeStructure(descriptor) {
            // The element is not declared nullable, so value.data is written through the
            // contextual serializer, which must be registered in the encoder's module for this
            // call to succeed.
            @OptIn(ExperimentalSerializationApi::class)
            encodeSerializableElement(descriptor, index = 0, ContextualSerializer(ImpressionData::class), value.data)
        }
    }
}
