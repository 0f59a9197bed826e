/*
 * Converts a SourceRemoved player event to and from a two-element structure holding the removed
 * Source and its index. Deserialize requires both elements and fails with a missing-field
 * exception otherwise, while serialize always writes both. The Source element goes through
 * contextual lookup first and polymorphic handling second, so the concrete Source type is resolved
 * at run time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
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
object SourceRemovedSerializer : GeneratedSerializer<PlayerEvent.SourceRemoved> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.SourceRemoved",
        this,
        2,
    ).apply {
        // Both elements are non-optional, so neither may be left out of the input.
        addElement("source", false)
        addElement("index", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(sourceSerializer(), Int.serializer())

    // Contextual lookup with a polymorphic fallback, as Source is not a concrete class
    private fun sourceSerializer() =
        ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray())

    override fun deserialize(decoder: Decoder): PlayerEvent.SourceRemoved {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var source: Source? = null
        // Index starts at 0 only as a placeholder; the mask check below throws before it is used
        // if the element was never read.
        var index = 0
        var seenMask = 0
        if (compositeDecoder.decodeSequentially()) {
            source = compositeDecoder.decodeSerializableElement(descriptor, 0, sourceSerializer(), null)
            index = compositeDecoder.decodeIntElement(descriptor, 1)
            // Bit 1 stands for source and bit 2 for index, so 3 records that both were read in
            // order.
            seenMask = 3
        } else {
            loop@ while (true) {
                // Named elementIndex so it does not shadow the event's own index variable being
                // filled in.
                when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        source = compositeDecoder.decodeSerializableElement(descriptor, 0, sourceSerializer(), source)
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        index = compositeDecoder.decodeIntElement(descriptor, 1)
                        seenMask = seenMask or 2
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: input with only source gives mask 1, and 1 and 3 is 1, so the absent index is
        // reported.
        if ((seenMask and 3) != 3) {
            throwMissingFieldException(seenMask, 3, descriptor)
        }
        // The non-null assertion holds because passing the mask check means bit 1 was set by a
        // decode that returns a non-null Source.
        return PlayerEvent.SourceRemoved(source!!, index)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.SourceRemoved) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(descriptor, 0, sourceSerializer(), value.source)
        compositeEncoder.encodeIntElement(descriptor, 1, value.index)
        compositeEncoder.endStructure(descriptor)
    }
}
