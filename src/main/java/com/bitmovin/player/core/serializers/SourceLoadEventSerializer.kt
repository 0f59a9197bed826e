/*
 * Serializes SourceEvent.Load as a structure with one required element, the source. The source is
 * written and read through a ContextualSerializer. It prefers a serializer registered for Source
 * in the serializers module and otherwise falls back to PolymorphicSerializer, which needs the
 * concrete Source subclass registered for polymorphic use. deserialize uses a one-bit seenMask to
 * check that the source was present before building the event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SourceLoadEventSerializer : KSerializer<SourceEvent.Load> {
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.Load") {
        element<Source>("source")
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.Load) {
        writeValue(encoder, value)
    }

    fun writeValue(encoder: Encoder, value: SourceEvent.Load) {
        val output = encoder.beginStructure(descriptor)
        // deserialize uses the same contextual serializer with the same polymorphic fallback, so a
        // written event reads back through the same lookup.
        output.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
            value.source
        )
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.Load {
        val output: CompositeDecoder = decoder.beginStructure(descriptor)
        var source: Source?
        // Set once the required source element was read
        var seenMask = 0
        if (output.decodeSequentially()) {
            source = output.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                null
            )
            seenMask = seenMask or 1
        } else {
            var decoding = true
            source = null
            while (decoding) {
                // -1 ends the loop and any other index besides 0 throws UnknownFieldException; the
                // source read so far is passed as previousValue if the element repeats.
                when (val index = output.decodeElementIndex(descriptor)) {
                    -1 -> decoding = false
                    0 -> {
                        source = output.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                            source
                        )
                        seenMask = seenMask or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        output.endStructure(descriptor)
        // With a single element, seenMask can only be 0 or 1. An empty structure leaves it at 0,
        // and the lambda throws MissingFieldException for source.
        require(1 == seenMask) {
            throwMissingFieldException(
                seenMask,
                1,
                descriptor
            )
        }
        // The check above ensures source was assigned, so source!! does not fail here.
        return SourceEvent.Load(
            source!!
        )
    }
}
