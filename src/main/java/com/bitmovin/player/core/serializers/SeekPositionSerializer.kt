/*
 * Encodes a seek position as a two-element structure: the source at index 0 and the time at index
 * 1. It rebuilds the position from either sequential or index-driven decoders. The descriptor's
 * indices must stay in step with the encode calls, the decode branches and childSerializers. The
 * source goes through a contextual serializer, so the format's serializers module chooses the
 * concrete serializer, with polymorphic lookup as the fallback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.data.SeekPosition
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
internal object SeekPositionSerializer : GeneratedSerializer<SeekPosition> {
    /**
     * Builds a new contextual serializer on each call. If the module registers nothing for Source,
     * it falls back to polymorphic handling by subclass.
     */
    @OptIn(ExperimentalSerializationApi::class)
    private fun sourceSerializer(): KSerializer<Source> =
        ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray())

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.bitmovin.player.api.event.data.SeekPosition",
            this,
            2).apply {
                addElement("source", false)
                addElement("time", false)
            }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(sourceSerializer(), Double.serializer())

    override fun deserialize(decoder: Decoder): SeekPosition {
        var source: Source? = null
        var time: Double = 0.0

        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit 0 records that source was read and bit 1 that time was read. For example, input
        // holding only time leaves mask0 at 0b10.
        var mask0 = 0b0
        if (compositeDecoder.decodeSequentially()) {// sequential decoding protocol
            source = compositeDecoder.decodeSerializableElement(descriptor, 0, sourceSerializer())
            time = compositeDecoder.decodeDoubleElement(descriptor, 1)
            mask0 = 0b11
        } else while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // Passing the current source as the previous value lets a repeated key merge
                    // with the value already decoded.
                    source = compositeDecoder.decodeSerializableElement(descriptor, 0, sourceSerializer(), source)
                    mask0 = mask0 or 0b01
                }
                1 -> {
                    time = compositeDecoder.decodeDoubleElement(descriptor, 1)
                    mask0 = mask0 or 0b10
                }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Both bits must be set. With mask0 at 0b10 the check fails, and the library reports
        // source as missing against the full mask 3. This check is also what keeps source!! below
        // from ever seeing null.
        if(0b11 != mask0 and 0b11) throwMissingFieldException(mask0, 3, descriptor)

        return SeekPosition(
            source = source!!,
            time = time
        )
    }

    override fun serialize(encoder: Encoder, value: SeekPosition) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(descriptor, 0, sourceSerializer(), value.source)
        compositeEncoder.encodeDoubleElement(descriptor, 1, value.time)
        compositeEncoder.endStructure(descriptor)
    }
}
