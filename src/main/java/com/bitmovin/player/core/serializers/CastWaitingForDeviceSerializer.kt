/*
 * Reads and writes a CastWaitingForDevice event as a structure with one required element,
 * castPayload, whose serializer is looked up contextually from the format's serializers module.
 * Decoding accepts either sequential or indexed input and records in index whether the payload was
 * seen. If it was not, decoding fails with a missing-field error once the structure has closed.
 * Encoding always writes the single element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.CastPayload
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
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
internal object CastWaitingForDeviceSerializer : GeneratedSerializer<PlayerEvent.CastWaitingForDevice> {
    /**
     * The element is declared non-optional, which is why decoding rejects input without it and
     * encoding never skips it.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.CastWaitingForDevice", this, 1)
            .apply {
                addElement("castPayload", false)
            }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(CastPayload::class, null, emptyArray()))

    override fun deserialize(decoder: Decoder): PlayerEvent.CastWaitingForDevice {
        var index = 0
        var castPayload: CastPayload? = null
        decoder.decodeStructure(descriptor) {
            // When the decoder guarantees that elements arrive in declaration order, the payload
            // is read directly at position 0 without asking for indices.
            if (decodeSequentially()) {
                castPayload = decodeSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(CastPayload::class, null, emptyArray()),
                    null,
                )
                index = 1
            } else {
                var flag = true
                while (flag) {
                    // Any index the descriptor does not define throws UnknownFieldException; an
                    // input such as an empty object reaches DECODE_DONE with index still 0.
                    when (val decodeElementIndex = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> flag = false
                        0 -> {
                            // The current value is passed as the previous one, so a repeated key
                            // goes through the decoder's update path.
                            castPayload = decodeSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(CastPayload::class, null, emptyArray()),
                                castPayload,
                            )
                            index = 1
                        }
                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
            }
        }
        // Checked after the structure has been closed
        if (1 != index) {
            throwMissingFieldException(index, 1, descriptor)
        }
        return PlayerEvent.CastWaitingForDevice(castPayload!!)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastWaitingForDevice) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(CastPayload::class, null, emptyArray()),
                value.castPayload,
            )
        }
    }
}
