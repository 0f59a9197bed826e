/*
 * Encodes and decodes the source-added event as a two-element structure holding the added source
 * and its index. The source element goes through a contextual serializer, so the concrete Source
 * serializer comes from the format's serializers module, with polymorphic handling as the
 * fallback. Deserialize collects both elements either in order or by index, tracks them in a bit
 * mask and builds the event only when both were present.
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
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object SourceAddedSerializer : GeneratedSerializer<PlayerEvent.SourceAdded> {
    /**
     * Both elements are required, with index 0 for the source and index 1 for the integer
     * position, the same order in which serialize writes them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.SourceAdded", this, 2).apply {
            addElement("source", false)
            addElement("index", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
        Int.serializer(),
    )

    override fun deserialize(decoder: Decoder): PlayerEvent.SourceAdded {
        // Starts as null and is dereferenced only after the mask check confirms that element 0 was
        // decoded.
        var source: Source? = null
        var index = 0
        // Bit mask of the elements that were read
        var seen = 0
        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                // No earlier value exists in sequential mode, so null is passed as the previous
                // value.
                source = decodeSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                    null,
                )
                index = decodeIntElement(descriptor, 1)
                seen = 3
            } else {
                loop@while(true) {
                    when(val i = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // The current source is passed as the previous value, so if the source
                            // element repeats, the serializer receives the earlier result and can
                            // merge or replace it.
                            source = decodeSerializableElement(
                                descriptor,
                                i,
                                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                                source,
                            )
                            seen = seen or 1
                        }
                        1 -> {
                            index = decodeIntElement(descriptor, i)
                            seen = seen or 2
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
        }
        // Example: input carrying only the index leaves seen at 2, and 2 and 3 is 2, so the
        // exception names source as missing and the non-null assertion below is never reached.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        return PlayerEvent.SourceAdded(
            source = source!!,
            index = index
        )
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.SourceAdded) = encoder.encodeStructure(descriptor) {
        // Uses the same contextual serializer as decoding, so a Source written here is read back
        // through the same module lookup.
        encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
            value.source,
        )
        encodeIntElement(descriptor, 1, value.index)
    }
}
