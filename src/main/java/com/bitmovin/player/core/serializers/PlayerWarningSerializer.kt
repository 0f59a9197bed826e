/*
 * Converts PlayerEvent.Warning to and from a two-element structure: a warning code handled by
 * PlayerWarningCodeSerializer and a message string. deserialize reads the elements either
 * sequentially or by index, records each one in a bit of a mask, and checks after endStructure
 * that both bits are set before building the event. serialize writes code and message in index
 * order. Unlike PlayerErrorSerializer, it builds Warning from code and message alone.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.PlayerWarningCode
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

public object PlayerWarningSerializer : GeneratedSerializer<PlayerEvent.Warning> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Warning", this, 2).apply {
        addElement("code", false)
        addElement("message", false)
    }

    /**
     * The index order must match the descriptor: the warning-code serializer first, then the
     * message string.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(PlayerWarningCodeSerializer, String.serializer())

    public override fun deserialize(decoder: Decoder): PlayerEvent.Warning {
        val description: SerialDescriptor = this.descriptor
        val decoder0: CompositeDecoder = decoder.beginStructure(description)
        // index2, flag and status1 are declared without values, and each branch below assigns what
        // it uses. That is why the loop branch sets flag, status1 and index2 before the loop
        // starts.
        var index: PlayerWarningCode? = null
        var index2: String?
        var flag: Boolean
        var status1: Int
        // Sequential mode reads both elements directly and marks both as seen with mask 3.
        if (decoder0.decodeSequentially()) {
            index = decoder0.decodeSerializableElement(description, 0, PlayerWarningCodeSerializer, null)
            index2 = decoder0.decodeStringElement(description, 1)
            status1 = 3
        } else {
            flag = true
            status1 = 0
            index2 = null
            while (flag) {
                // Code sets bit 1 and message sets bit 2 in arrival order; a repeated element
                // replaces the earlier value, and any other index throws UnknownFieldException.
                when (val elemIndex = decoder0.decodeElementIndex(description)) {
                    0 -> {
                        status1 = status1 or 1
                        index = decoder0.decodeSerializableElement(description, 0, PlayerWarningCodeSerializer, index)
                    }
                    1 -> {
                        status1 = status1 or 2
                        index2 = decoder0.decodeStringElement(description, 1)
                    }
                    CompositeDecoder.DECODE_DONE -> flag = false else -> throw UnknownFieldException(elemIndex)
                }
            }
        }
        decoder0.endStructure(description)
        // Parsed as (3 and status1) != 3; for example, a structure with only code leaves 1, and
        // the exception reports message as missing.
        if (3 and status1 != 3) {
            throwMissingFieldException(status1, 3, description)
        }
        // Both !! calls succeed once the mask check has passed.
        return PlayerEvent.Warning(index!!, index2!!)
    }

    public override fun serialize(encoder: Encoder, value: PlayerEvent.Warning) {
        return encoder.encodeValue(value)
    }

    /**
     * Writes code at index 0 through PlayerWarningCodeSerializer and message at index 1, inside
     * one structure.
     */
    private fun Encoder.encodeValue(signal: PlayerEvent.Warning) {
        val composite = beginStructure(descriptor)
        composite.encodeSerializableElement(
                descriptor,
                index = 0,
                serializer = PlayerWarningCodeSerializer,
                value = signal.code
        )
        composite.encodeStringElement(descriptor, index = 1, value = signal.message)
        composite.endStructure(descriptor)
    }
}
