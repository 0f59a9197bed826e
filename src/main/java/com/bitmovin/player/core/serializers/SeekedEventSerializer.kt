/*
 * Converts a seeked player event, which carries no fields, to and from an empty structure.
 * Serialize opens and closes it without writing elements, and deserialize consumes it and returns
 * a new event. The descriptor declares zero elements and no owning serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object SeekedEventSerializer : KSerializer<PlayerEvent.Seeked> {

    override fun deserialize(decoder: Decoder): PlayerEvent.Seeked {
        decoder.decodeStructure(descriptor) {
            // No fields to decode, so any element index is unknown
            if (!decodeSequentially()) {
                // Only one index is read: an empty structure must report DECODE_DONE at once, as
                // {} does in JSON, and any element index the decoder reports throws.
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
        }
        return PlayerEvent.Seeked()
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Seeked", null, 0)

    override fun serialize(encoder: Encoder, value: PlayerEvent.Seeked) {
        encoder.encodeStructure(descriptor) {
            // No fields to encode
        }
    }
}
