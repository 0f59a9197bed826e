/*
 * Converts the field-less DvrWindowExceeded player event to and from an empty structure by hand.
 * Serializing opens and then closes the structure. Deserializing accepts only a structure with no
 * fields and builds a fresh event.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object DvrWindowExceededSerializer : KSerializer<PlayerEvent.DvrWindowExceeded> {
    /**
     * The descriptor has zero elements, so no input key can map to a valid element index.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.DvrWindowExceeded",
        null,
        0
    )

    // The event has no fields, so it is written as an empty structure.
    override fun serialize(encoder: Encoder, value: PlayerEvent.DvrWindowExceeded) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.DvrWindowExceeded {
        val composite = decoder.beginStructure(descriptor)
        // In sequential mode, nothing is read because there are no elements. Otherwise, a single
        // index is read.
        if (!composite.decodeSequentially()) {
            val index = composite.decodeElementIndex(descriptor)
            // One read is enough: with zero elements, the first index must already signal the end.
            if (index != CompositeDecoder.DECODE_DONE) {
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)

        // A new event is built on every call, and nothing decoded feeds into it.
        return PlayerEvent.DvrWindowExceeded()
    }
}
