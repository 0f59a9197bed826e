/*
 * Encodes and decodes SourceEvent.Loaded as a structure with one required element, "source". The
 * Source value goes through a ContextualSerializer: it uses the serializer registered for Source
 * in the format's SerializersModule, or the polymorphic serializer if none is registered.
 * serialize opens a structure, writes element 0 and closes it. deserialize reads the element
 * either in sequence or by index, then checks that it was present before building the event. The
 * file-level suppression allows calls to kotlinx.serialization internals such as
 * throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object LoadedSerializer : GeneratedSerializer<SourceEvent.Loaded> {

    /**
     * A count of 1 must match the single addElement call, and "source" gets index 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.Loaded",
        this,
        1
    ).apply {
        // Passing false marks the element as required, so input without it is rejected below.
        addElement("source", false)
    }

    /**
     * Lists element serializers in index order; this must match the serializer passed for index 0
     * in both serialize and deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), arrayOf()))

    override fun deserialize(decoder: Decoder): SourceEvent.Loaded {
        val composite = decoder.beginStructure(descriptor)
        var source: Source? = null
        var seen = 0
        // A sequential decoder guarantees that every element arrives in declared order, so element
        // 0 is read directly and the index loop is skipped.
        if (composite.decodeSequentially()) {
            source = composite.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), arrayOf()),
                null
            )
            seen = 1
        } else {
            // Keyed input can list elements in any order. DECODE_DONE ends the loop, index 0 is
            // read with the previous value passed as the old value, and any other index throws.
            loop@ while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        source = composite.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), arrayOf()),
                            source
                        )
                        seen = 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure must follow the last element read and come before validation, so the
        // decoder finishes consuming the structure.
        composite.endStructure(descriptor)
        // seen stays 0 when the input never contained "source", for example an empty object. In
        // that case this throws a missing-field error instead of failing on source!! below.
        if (1 != seen) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return SourceEvent.Loaded(source!!)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.Loaded) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), arrayOf()),
            value.source,
        )
        composite.endStructure(descriptor)
    }
}
