/*
 * Converts a cast-started player event to and from a one-element structure holding the device
 * name. The descriptor lists that element as required. Deserialize records which elements arrived
 * in a bit mask and rejects input that lacks one, and serialize writes the element at the same
 * index 0. The descriptor, childSerializers and both methods must therefore keep their element
 * order in step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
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

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object CastStartedEventSerializer : GeneratedSerializer<PlayerEvent.CastStarted> {

    override fun deserialize(decoder: Decoder): PlayerEvent.CastStarted {
        var deviceName: String? = null
        // Bit mask of the decoded element indices
        var seen = 0
        // Formats that report decodeSequentially promise every element in descriptor order, so the
        // single element is read directly without asking for indices.
        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                deviceName = decodeNullableSerializableElement(descriptor, index = 0, String.serializer(), null)
                seen = 1
            } else {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            // Passing the current value as previousValue means a repeated key is
                            // decoded again with the earlier result at hand; the string serializer
                            // ignores it, so the last name read wins.
                            deviceName = decodeNullableSerializableElement(descriptor, index = 0, String.serializer(), deviceName)
                            seen = 1
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // The key is required even though its value may be null: {"deviceName":null} sets seen to
        // 1 and yields a null name, while {} leaves seen at 0 and throws, naming deviceName as
        // missing.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return PlayerEvent.CastStarted(deviceName = deviceName)
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.CastStarted", this, 1).apply {
            addElement("deviceName", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastStarted) {
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, index = 0, String.serializer(), value.deviceName)
        }
    }
}
