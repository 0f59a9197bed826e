/*
 * Converts DeviceDescription.DeviceName to and from a kotlinx.serialization structure that holds
 * one required string element, "name". The descriptor fixes that element at index 0. deserialize
 * reads it either in one sequential pass or by looping over element indices, records it in a
 * one-bit mask, and checks the mask after closing the structure. serialize writes the same index
 * between beginStructure and endStructure. The file-level suppressions and opt-in let it use
 * kotlinx.serialization's internal API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.DeviceDescription.DeviceName
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object DeviceNameSerializer : GeneratedSerializer<DeviceName> {
    /**
     * Serial name plus an element count of 1; passing false to addElement marks "name" as
     * required, so deserialize reports it as missing instead of falling back to a default.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.DeviceDescription.DeviceName", this, 1).apply {
        addElement("name", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): DeviceName {
        var description: SerialDescriptor = this.descriptor
        var status1 = 0
        var decoder1 = decoder.beginStructure(description)
        var flag = true
        var index: String? = null
        // In sequential mode the decoder promises every element in index order, so index 0 is read
        // directly and the mask is set to 1 without looping.
        if (decoder1.decodeSequentially()) {
            index = decoder1.decodeStringElement(description, 0)
            status1 = 1
        } else {
            while (flag) {
                // Otherwise elements arrive in any order until DECODE_DONE; an index other than 0
                // throws UnknownFieldException, and a repeated name overwrites the earlier string.
                when (val elemIndex = decoder1.decodeElementIndex(description)) {
                    0 -> {
                        status1 = status1 or 1
                        index = decoder1.decodeStringElement(description, 0)
                    }
                    CompositeDecoder.DECODE_DONE -> flag = false
                    else -> throw UnknownFieldException(elemIndex)
                }
            }
        }
        decoder1.endStructure(description)
        // Bit 1 is the only bit this structure uses, so any value but 1 means no name was read;
        // for example, an empty structure leaves 0 and throws a missing-field error that names
        // "name".
        if (status1 != 1) {
            throwMissingFieldException(status1, 1, description)
        }
        return DeviceName(index!!)
    }

    override fun serialize(encoder: Encoder, value: DeviceName) {
        return encoder.encodeValue(value)
    }

    /**
     * Writes the name at index 0; endStructure must follow so the format can close the structure.
     */
    private fun Encoder.encodeValue(device: DeviceName) {
        val composite = beginStructure(descriptor)
        composite.encodeStringElement(descriptor, index = 0, value = device.name)
        composite.endStructure(descriptor)
    }
}
