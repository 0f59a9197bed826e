/*
 * Converts a VrStereoChanged event to and from a structure with one required boolean element named
 * stereo, in the shape the serialization plugin generates. The descriptor fixes the element name
 * and index that both directions use. Deserialize accepts sequential or index-driven decoding and
 * fails if the element never arrived. Serialize writes the isStereo flag at index 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object VrStereoChangedSerializer : GeneratedSerializer<PlayerEvent.VrStereoChanged> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.VrStereoChanged",
        this,
        1,
    ).apply {
        // Passing false marks the element as not optional, so a decoded structure that lacks it
        // must fail instead of falling back to a default.
        addElement("stereo", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer())

    override fun deserialize(decoder: Decoder): PlayerEvent.VrStereoChanged {
        var stereo: Boolean = false
        // Bit mask of the elements that were read
        var seen = 0

        decoder.decodeStructure(descriptor) {
            // Sequential decoders deliver every element in descriptor order, so index 0 is read
            // directly without asking for indices.
            if (decodeSequentially()) {
                stereo = decodeBooleanElement(descriptor, 0)
                seen = 1
            } else {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            stereo = decodeBooleanElement(descriptor, 0)
                            seen = 1
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // When the input has no stereo element, for example an empty object, seen stays 0 and the
        // helper reports stereo as missing instead of returning false.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }

        return PlayerEvent.VrStereoChanged(stereo)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.VrStereoChanged) {
        encoder.encodeStructure(descriptor) {
            encodeBooleanElement(descriptor, 0, value.isStereo)
        }
    }
}
