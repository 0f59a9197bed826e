/*
 * Serializes the Muted event, which has no properties. Encoding writes an empty structure.
 * Decoding accepts only an empty structure, throws on any field and then returns a new Muted
 * instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object MutedSerializer : KSerializer<PlayerEvent.Muted> {
    /**
     * Has zero elements and a null generated serializer, so no field index is valid.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Muted", null, 0)

    override fun serialize(encoder: Encoder, value: PlayerEvent.Muted) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Muted {
        decoder.beginStructure(descriptor).apply {
            // A sequential decoder would read the elements in order, and since there are none, it
            // can go straight to endStructure.
            if (!decodeSequentially()) {
                while (true) {
                    // DECODE_DONE ends the loop. Any other index refers to a field this descriptor
                    // does not declare, so it is rejected.
                    val index = decodeElementIndex(descriptor).takeIf { it != CompositeDecoder.DECODE_DONE } ?: break
                    throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
        }
        return PlayerEvent.Muted()
    }
}
