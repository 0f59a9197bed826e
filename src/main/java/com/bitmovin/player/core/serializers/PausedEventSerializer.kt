/*
 * Encodes Paused events as a structure with one required Double element, time. serialize writes it
 * at index 0, while deserialize reads it sequentially or by index, records it in a bit mask and
 * rebuilds Paused from it. The file-level suppressions and opt-in allow use of library-internal
 * types such as GeneratedSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent.Paused
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object PausedEventSerializer : GeneratedSerializer<Paused> {
    /**
     * The element count of 1 must match the single addElement call, which gives time index 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.Paused",
        this,
        1,
    ).apply {
        addElement("time", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer())

    override fun serialize(encoder: Encoder, value: Paused) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeDoubleElement(descriptor, 0, value.time)
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Paused {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var time = 0.0
        // Bit 0 is set once time has been decoded and stays 0 if the input has no time field.
        var seenMask = 0
        if (compositeDecoder.decodeSequentially()) {
            time = compositeDecoder.decodeDoubleElement(descriptor, 0)
            seenMask = 1
        } else {
            while (true) {
                val index = compositeDecoder.decodeElementIndex(descriptor)
                // -1 is the decoder's DECODE_DONE value, marking the end of the structure.
                if (index == -1) {
                    break
                }
                when (index) {
                    0 -> {
                        time = compositeDecoder.decodeDoubleElement(descriptor, 0)
                        seenMask = 1 or seenMask
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: an empty object leaves seenMask at 0, so a missing-field exception is thrown
        // instead of returning Paused(0.0).
        if (seenMask != 1) {
            throwMissingFieldException(seenMask, 1, descriptor)
        }
        return Paused(time)
    }
}
