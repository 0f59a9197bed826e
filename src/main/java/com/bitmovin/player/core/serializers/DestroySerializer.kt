/*
 * Maps the field-less PlayerEvent.Destroy to and from an empty structure under a fixed serial
 * name. Serializing opens and closes a structure with no elements. Deserializing accepts only an
 * empty structure and builds a new event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

internal object DestroySerializer: KSerializer<PlayerEvent.Destroy> {
    /**
     * No elements are declared, so any element index a decoder reports is unknown to this
     * serializer.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Destroy")

    override fun deserialize(decoder: Decoder): PlayerEvent.Destroy =
        decoder.decodeStructure(descriptor) {
            // The event has no fields, so any element is unknown
            if (!decodeSequentially()) {
                // Only the first index is checked. An empty structure returns DECODE_DONE at once,
                // and anything else throws with that index.
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
            PlayerEvent.Destroy()
        }

    override fun serialize(encoder: Encoder, value: PlayerEvent.Destroy) {
        // Writes an empty structure, for example {} in Json.
        encoder.encodeStructure(descriptor) {}
    }
}
