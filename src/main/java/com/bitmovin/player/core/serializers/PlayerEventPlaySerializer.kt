/*
 * Hand-written equivalent of a plugin-generated serializer for the Play event: it declares a
 * one-element descriptor, writes the time as a double, and on reading accepts either sequential or
 * indexed decoding while tracking whether time appeared. The file-level suppression is what allows
 * use of the library's internal descriptor class and missing-field helper.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializes [PlayerEvent.Play] as a structure with a single required `time` element.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PlayerEventPlaySerializer : GeneratedSerializer<PlayerEvent.Play> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Play", this, 1).apply {
            // The false flag marks time as non-optional, so it must be present when decoding.
            addElement("time", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer())

    override fun serialize(encoder: Encoder, value: PlayerEvent.Play) = encoder.encodeStructure(descriptor) {
        encodeDoubleElement(descriptor, 0, value.time)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Play {
        val composite = decoder.beginStructure(descriptor)
        // The seen counter acts as a presence bitmask with bit 0 for time; 1 means time was read.
        var time = 0.0
        var seen = 0
        // Formats that decode sequentially supply elements in descriptor order, so index 0 is read
        // directly without asking for an index.
        if (composite.decodeSequentially()) {
            time = composite.decodeDoubleElement(descriptor, 0)
            seen = 1
        } else {
            loop@ while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    0 -> {
                        time = composite.decodeDoubleElement(descriptor, 0)
                        seen = 1
                    }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // If the input held no time, seen stays 0 and an exception naming the missing field is
        // thrown instead of returning a Play with time 0.0.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return PlayerEvent.Play(time = time)
    }
}
