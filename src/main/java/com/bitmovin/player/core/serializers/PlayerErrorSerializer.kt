/*
 * Converts PlayerEvent.Error to and from a two-element structure. Element 0, "code", delegates to
 * PlayerErrorCodeSerializer, and element 1, "message", is a plain string. deserialize collects
 * both into locals and tracks them in a two-bit mask that must equal 3 after the structure ends.
 * serialize writes code, then message. Only code and message are carried; the event's third
 * constructor argument is always rebuilt as null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.PlayerErrorCode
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

public object PlayerErrorSerializer : GeneratedSerializer<PlayerEvent.Error> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Error", this, 2).apply {
        addElement("code", false)
        addElement("message", false)
    }

    /**
     * The order matches the descriptor: index 0 is the code serializer and index 1 is the message
     * string.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(PlayerErrorCodeSerializer, String.serializer())

    public override fun deserialize(decoder: Decoder): PlayerEvent.Error {
        var description: SerialDescriptor = this.descriptor
        var status1 = 0
        var decoder1 = decoder.beginStructure(description)
        var flag = true
        var index: PlayerErrorCode? = null
        var index2: String? = null
        // Sequential mode reads code, then message, and sets both mask bits at once (1 or 2 = 3).
        if (decoder1.decodeSequentially()) {
            index = decoder1.decodeSerializableElement(description, 0, PlayerErrorCodeSerializer, null)
            index2 = decoder1.decodeStringElement(description, 1)
            status1 = 3
        } else {
            while (flag) {
                // In non-sequential mode, code sets bit 1 and message sets bit 2, in whatever
                // order they arrive. If code repeats, the previous code is passed back as the old
                // value; any other index throws UnknownFieldException.
                when (val elemIndex = decoder1.decodeElementIndex(description)) {
                    0 -> {
                        status1 = status1 or 1
                        index = decoder1.decodeSerializableElement(description, 0, PlayerErrorCodeSerializer, index)
                    }
                    1 -> {
                        status1 = status1 or 2
                        index2 = decoder1.decodeStringElement(description, 1)
                    }
                    CompositeDecoder.DECODE_DONE -> flag = false else -> throw UnknownFieldException(elemIndex)
                }
            }
        }
        decoder1.endStructure(description)
        // Parsed as (3 and status1) != 3; for example, reading only a message leaves 2, and the
        // missing-field exception names code.
        if (3 and status1 != 3) {
            throwMissingFieldException(status1, 3, description)
        }
        // The mask check guarantees both locals were assigned, so !! does not throw. The third
        // argument is null because the structure has no element for it.
        return PlayerEvent.Error(index!!, index2!!, null)
    }

    public override fun serialize(encoder: Encoder, value: PlayerEvent.Error) {
        return encoder.encodeValue(value)
    }

    /**
     * Writes code through PlayerErrorCodeSerializer, which produces its int value, and then writes
     * the message string.
     */
    private fun Encoder.encodeValue(signal: PlayerEvent.Error) {
        val composite = beginStructure(descriptor)
        composite.encodeSerializableElement(
                descriptor,
                index = 0,
                serializer = PlayerErrorCodeSerializer,
                value = signal.code
        )
        composite.encodeStringElement(descriptor, index = 1, value = signal.message)
        composite.endStructure(descriptor)
    }
}
