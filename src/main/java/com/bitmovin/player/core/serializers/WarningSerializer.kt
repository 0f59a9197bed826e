/*
 * Encodes and decodes SourceEvent.Warning as a structure with two required elements: "code" at
 * index 0, written with SourceWarningCodeSerializer, and "message" at index 1 as a plain string.
 * serialize writes both elements in index order inside one structure. deserialize accepts either
 * sequential or keyed input and records which elements arrived in a bit mask. It rejects input
 * that lacks either element before constructing the event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object WarningSerializer : GeneratedSerializer<SourceEvent.Warning> {

    /**
     * The element count of 2 must equal the number of addElement calls. Indices follow the order
     * of those calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.Warning",
        this,
        2
    ).apply {
        addElement("code", false)
        addElement("message", false)
    }

    /**
     * Index order matters here: element 0 uses the warning-code serializer and element 1 uses the
     * String serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(SourceWarningCodeSerializer, String.serializer())

    override fun deserialize(decoder: Decoder): SourceEvent.Warning {
        val composite = decoder.beginStructure(descriptor)
        var code: SourceWarningCode? = null
        var message: String? = null
        // Bit mask of the elements that were read: 1 = code, 2 = message
        var seen = 0
        // Sequential input always carries both elements in order, so both bits are set at once (1
        // or 2 = 3).
        if (composite.decodeSequentially()) {
            code = composite.decodeSerializableElement(descriptor, 0, SourceWarningCodeSerializer, null)
            message = composite.decodeStringElement(descriptor, 1)
            seen = 3
        } else {
            loop@ while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        // A repeated "code" key overwrites the earlier value; a repeated "message"
                        // is simply replaced.
                        code = composite.decodeSerializableElement(descriptor, 0, SourceWarningCodeSerializer, code)
                        seen = seen or 1
                    }
                    1 -> {
                        message = composite.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // Only the low two bits are checked. For example, if only code arrived, seen is 1, and 1
        // and 3 = 1 ≠ 3, so this throws with mask 1 against expected 3, which flags message as the
        // missing element.
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        // Both bits set means both variables were assigned, which is what the non-null assertions
        // rely on.
        return SourceEvent.Warning(code!!, message!!)
    }

    /**
     * Elements are written in descriptor index order, code first and then message, inside one
     * structure.
     */
    override fun serialize(encoder: Encoder, value: SourceEvent.Warning) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(
            descriptor,
            0,
            SourceWarningCodeSerializer,
            value.code,
        )
        composite.encodeStringElement(
            descriptor,
            1,
            value.message
        )
        composite.endStructure(descriptor)
    }
}
