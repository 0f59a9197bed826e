/*
 * Converts PlayerEvent.PlaylistTransition to and from a structure with two Source elements, "from"
 * and "to". serialize writes them in index order. deserialize reads them either sequentially or by
 * index, records each one in a bit mask, and builds the event only when both arrived. The two
 * elements use different serializers. serialize and both decoding paths must keep the same
 * serializer for each index, or the written form will not read back.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PlaylistTransitionSerializer : KSerializer<PlayerEvent.PlaylistTransition> {
    override val descriptor = buildClassSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.PlaylistTransition",
    ) {
        element<Source>("from")
        element<Source>("to")
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.PlaylistTransition {
        var from: Source? = null
        var to: Source? = null
        // Bit mask of the elements that have been read
        var seen = 0

        decoder.beginStructure(descriptor).run {
            when {
                decodeSequentially() -> {
                    // "from" always goes through the polymorphic serializer, so the Source
                    // subclass is resolved from the polymorphic serializers registered for Source
                    // in the module.
                    from = decodeSerializableElement(descriptor, 0, PolymorphicSerializer(Source::class))
                    // For "to", ContextualSerializer first looks for a contextual serializer for
                    // Source in the decoder's module. It falls back to the polymorphic serializer
                    // when none is registered.
                    to = decodeSerializableElement(
                        descriptor,
                        1,
                        ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray())
                    )
                    seen = 3
                }
                else -> loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // The value read so far is passed as the previous value, so a repeated
                            // key is decoded with it available.
                            from = decodeSerializableElement(descriptor, index, PolymorphicSerializer(Source::class), from)
                            // Bit 1 marks "from" and bit 2 marks "to". Using or keeps any bit that
                            // was set earlier.
                            seen = seen or 1
                        }
                        1 -> {
                            to = decodeSerializableElement(
                                descriptor,
                                index,
                                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                                to
                            )
                            seen = seen or 2
                        }
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            endStructure(descriptor)
        }

        // For example, input with only "from" leaves seen at 1, and 1 and 3 is 1, so this throws
        // and names "to" as missing. Once both bits are set, both variables hold decoded values,
        // which is what lets the non-null assertions below succeed.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        return PlayerEvent.PlaylistTransition(from!!, to!!)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.PlaylistTransition) {
        encoder.beginStructure(descriptor).run {
            encodeSerializableElement(descriptor, 0, PolymorphicSerializer(Source::class), value.from)
            encodeSerializableElement(
                descriptor,
                1,
                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                value.to
            )
            endStructure(descriptor)
        }
    }
}
