/*
 * Converts PlayerEvent.Seek to and from a structure with two required elements, from and to, each
 * a SeekPosition resolved through a contextual serializer. The descriptor lists both element names
 * and receives this object, so childSerializers supplies the element serializers. serialize writes
 * the elements in index order. deserialize reads them either sequentially or by index, records
 * which ones arrived in a bit mask, and fails before construction if either is missing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.SeekPosition
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PlayerEventSeekSerializer : GeneratedSerializer<PlayerEvent.Seek> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.Seek",
        this,
        2,
    ).apply {
        // False marks the element as required, and the missing-field check in deserialize enforces
        // it.
        addElement("from", false)
        addElement("to", false)
    }

    /**
     * ContextualSerializer looks up the SeekPosition serializer in the format's serializers module
     * when it is used, so a module without one fails when a Seek is encoded or decoded.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ContextualSerializer(SeekPosition::class, null, emptyArray()),
        ContextualSerializer(SeekPosition::class, null, emptyArray()),
    )

    override fun serialize(encoder: Encoder, value: PlayerEvent.Seek) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(SeekPosition::class, null, emptyArray()),
            value.from,
        )
        output.encodeSerializableElement(
            descriptor,
            1,
            ContextualSerializer(SeekPosition::class, null, emptyArray()),
            value.to,
        )
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Seek {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var from: SeekPosition? = null
        var to: SeekPosition? = null
        // Bit mask of the elements that have been read
        var seenMask = 0
        // When the format guarantees elements in declaration order, both are read directly at
        // indices 0 and 1. The mask is then set to 3, meaning both bits are set, without checking
        // any indices.
        if (input.decodeSequentially()) {
            from = input.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(SeekPosition::class, null, emptyArray()),
                null,
            )
            to = input.decodeSerializableElement(
                descriptor,
                1,
                ContextualSerializer(SeekPosition::class, null, emptyArray()),
                null,
            )
            seenMask = 3
        } else {
            var decoding = true
            while (decoding) {
                // Indices follow the descriptor, where 0 is from and 1 is to. Any other index is
                // unknown and throws.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false
                    0 -> {
                        // A repeated from key is decoded again and overwrites the variable. Its
                        // mask bit is already set, so duplicates never trip the missing-field
                        // check.
                        from = input.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(SeekPosition::class, null, emptyArray()),
                            from,
                        )
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        to = input.decodeSerializableElement(
                            descriptor,
                            1,
                            ContextualSerializer(SeekPosition::class, null, emptyArray()),
                            to,
                        )
                        seenMask = seenMask or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Example: if only to arrived, seenMask is 2, and 2 and 3 gives 2, not 3. The exception
        // then reports from as missing.
        if (3 != (seenMask and 3)) {
            throwMissingFieldException(seenMask, 3, descriptor)
        }
        // The non-null assertions hold because the mask check above throws unless both variables
        // were assigned.
        return PlayerEvent.Seek(from!!, to!!)
    }
}
