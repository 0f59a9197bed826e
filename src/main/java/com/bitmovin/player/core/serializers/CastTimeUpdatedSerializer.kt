/*
 * Handles the cast time-updated event as a payload-free structure. The descriptor declares zero
 * elements under the event's qualified name, serialize emits an empty structure without reading
 * anything from the event, and deserialize returns a newly built event once the input structure
 * ends.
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object CastTimeUpdatedSerializer : KSerializer<PlayerEvent.CastTimeUpdated> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.CastTimeUpdated", null, 0)

    override fun deserialize(decoder: Decoder): PlayerEvent.CastTimeUpdated = decoder.decodeStructure(descriptor) {
        // For formats that report elements by index, the loop reads until DECODE_DONE. Because no
        // elements are declared, any index the decoder returns throws UnknownFieldException, so
        // input with extra fields is refused unless the format itself skips unknown keys.
        if (!decodeSequentially()) {
            loop@ while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(i)
                }
            }
        }
        PlayerEvent.CastTimeUpdated()
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastTimeUpdated) = encoder.encodeStructure(descriptor) {
    }
}
