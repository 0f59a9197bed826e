/*
 * Converts PlayerEvent.TimeChanged to and from a structure with one required double element,
 * "time". deserialize reads it sequentially or by index, records it in a one-bit mask, and throws
 * a missing-field exception if it never arrived. serialize writes it at index 0 inside one
 * structure. The file-level suppression and opt-in give access to the internal
 * kotlinx.serialization helpers it uses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

public object TimeChangedSerializer : GeneratedSerializer<com.bitmovin.player.api.event.PlayerEvent.TimeChanged> {
    /**
     * One element at index 0, marked non-optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.TimeChanged", this, 1).apply {
        addElement("time", false)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer())

    public override fun deserialize(decoder: Decoder): com.bitmovin.player.api.event.PlayerEvent.TimeChanged {
        var description: SerialDescriptor = this.descriptor
        var status1 = 0
        var decoder1 = decoder.beginStructure(description)
        var flag = true
        // Starts at 0.0 only so that it is initialized; a missing time throws before this value
        // could be returned.
        var index = 0.0
        // Sequential mode reads index 0 directly and sets the mask to 1.
        if (decoder1.decodeSequentially()) {
            index = decoder1.decodeDoubleElement(description, 0)
            status1 = 1
        } else {
            while (flag) {
                // The loop runs until DECODE_DONE; a repeated time replaces the earlier value, and
                // any index other than 0 throws UnknownFieldException.
                when (val elemIndex = decoder1.decodeElementIndex(description)) {
                    0 -> {
                        status1 = status1 or 1
                        index = decoder1.decodeDoubleElement(description, 0)
                    }
                    CompositeDecoder.DECODE_DONE -> flag = false
                    else -> throw UnknownFieldException(elemIndex)
                }
            }
        }
        decoder1.endStructure(description)
        // With one element, the mask is either 0 or 1; 0 means time was absent, and the exception
        // names it.
        if (status1 != 1) {
            throwMissingFieldException(status1, 1, description)
        }
        return PlayerEvent.TimeChanged(index)
    }

    public override fun serialize(encoder: Encoder, value: com.bitmovin.player.api.event.PlayerEvent.TimeChanged) {
        return encoder.encodeValue(value)
    }

    /**
     * Serialize {@link PlayerEvent.TimeChanged}
     */
    private fun Encoder.encodeValue(timeChanged: PlayerEvent.TimeChanged) {
        // Writes time at index 0; endStructure must follow beginStructure so the format can close
        // the structure.
        val composite = beginStructure(descriptor)
        composite.encodeDoubleElement(descriptor, index = 0, value = timeChanged.time)
        composite.endStructure(descriptor)
    }
}
