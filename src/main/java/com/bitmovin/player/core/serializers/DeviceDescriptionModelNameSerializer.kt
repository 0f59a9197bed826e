/*
 * A kotlinx.serialization serializer that encodes a DeviceDescription.ModelName as a structure
 * with one required string element, name, at index 0. The descriptor, childSerializers,
 * deserialize and serialize must all agree on that index. Decoding handles both sequential and
 * index-driven formats, records the read element in a bit mask, and raises a missing-field error
 * before building the value. The file-level suppression lets the code call the library's internal
 * helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.DeviceDescription
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object DeviceDescriptionModelNameSerializer : GeneratedSerializer<DeviceDescription.ModelName> {
    /**
     * The element is declared non-optional (false), so input without a name key is treated as an
     * error, not as a default.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.DeviceDescription.ModelName",
        this,
        1,
    ).apply {
        addElement("name", false)
    }

    /**
     * Serializers listed in descriptor index order; index 0 is a plain string.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): DeviceDescription.ModelName {
        var name: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        decoder.decodeStructure(descriptor) {
            // In sequential mode the format delivers elements in declared order without indices,
            // so name is read directly and marked as seen.
            if (decodeSequentially()) {
                name = decodeStringElement(descriptor, 0)
                seen = 1
            } else {
                // Otherwise the format reports each element's index until DECODE_DONE; any index
                // other than 0 raises a SerializationException.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            name = decodeStringElement(descriptor, 0)
                            seen = 1
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
        }
        // If the input ended without a name element, seen is still 0 and this throws, which is
        // what guarantees the name!! below is non-null.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return DeviceDescription.ModelName(
            name = name!!,
        )
    }

    /**
     * Writes name as element 0 of a structure that matches the descriptor, so deserialize can read
     * the output back.
     */
    override fun serialize(encoder: Encoder, value: DeviceDescription.ModelName) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.name)
        }
    }
}
