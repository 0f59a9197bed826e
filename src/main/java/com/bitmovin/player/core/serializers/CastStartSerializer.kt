/*
 * Serializes PlayerEvent.CastStart as an empty structure under a fixed serial name, and decoding
 * builds a new CastStart because the event carries no fields. The descriptor declares zero
 * elements. Encoding therefore writes only a begin and an end, and decoding rejects any element
 * the format reports.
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
internal object CastStartSerializer : KSerializer<PlayerEvent.CastStart> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.CastStart", null, 0)

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastStart) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.CastStart {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // Sequential decoding needs no index lookup. Otherwise a single decodeElementIndex call
        // must return DECODE_DONE, since any other index names a field the descriptor lacks.
        if (!input.decodeSequentially()) {
            // The structure has no elements, so anything but the end is unknown
            val index = input.decodeElementIndex(descriptor)
            if (index != CompositeDecoder.DECODE_DONE) {
                throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // A fresh instance is returned on every call, and nothing from the input is carried into
        // it.
        return PlayerEvent.CastStart()
    }
}
