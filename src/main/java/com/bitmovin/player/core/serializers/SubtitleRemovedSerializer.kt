/*
 * Converts SourceEvent.SubtitleRemoved to and from a structure with one required element,
 * "subtitle", that holds the removed track. Both directions pass the track through a
 * ContextualSerializer, so the format's serializers module must supply a serializer for
 * SubtitleTrack. Decoding supports sequential decoders and decoders that report element indices.
 * Afterwards a seen-bit mask is checked, so an input without the track fails with a missing-field
 * error instead of producing an event with a null track.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SubtitleRemovedSerializer : GeneratedSerializer<SourceEvent.SubtitleRemoved> {
    /**
     * One element at index 0, marked non-optional; both deserialize and encodeValue address the
     * track by this index.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.SubtitleRemoved", this, 1).apply {
            addElement("subtitle", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(SubtitleTrack::class, null, emptyArray()))

    override fun deserialize(decoder: Decoder): SourceEvent.SubtitleRemoved {
        // Bit 0 is set once element 0 has been read; the check after endStructure relies on it.
        var seen0 = 0
        var v0: SubtitleTrack? = null
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        var index: Int
        // A sequential decoder guarantees elements in descriptor order, so element 0 is read once
        // without asking for indices.
        if (composite.decodeSequentially()) {
            v0 = composite.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
                null,
            ) as SubtitleTrack
            seen0 = 1
        } else {
            while (shouldDecode) {
                index = composite.decodeElementIndex(descriptor)
                when (index) {
                    CompositeDecoder.DECODE_DONE -> {
                        shouldDecode = false
                    }

                    0 -> {
                        // The value read so far is passed as the previous value, so a repeated
                        // "subtitle" key is decoded with the earlier track available.
                        v0 = composite.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
                            v0,
                        ) as SubtitleTrack
                        seen0 = seen0 or 1
                    }

                    else -> {
                        // Any index other than 0 or DECODE_DONE is rejected rather than skipped.
                        throw UnknownFieldException(index)
                    }
                }
            }
        }
        composite.endStructure(descriptor)
        // If "subtitle" never appeared, seen0 is still 0 and the exception names the missing
        // element from the descriptor.
        if (1 != seen0) {
            throwMissingFieldException(seen0, 1, descriptor)
        }
        return SourceEvent.SubtitleRemoved(v0 as SubtitleTrack)
    }

    /**
     * Serialization delegates to encodeValue, which writes the single element.
     */
    override fun serialize(encoder: Encoder, value: SourceEvent.SubtitleRemoved) = encodeValue(encoder, value)

    @OptIn(ExperimentalSerializationApi::class)
    fun encodeValue(encoder: Encoder, value: SourceEvent.SubtitleRemoved) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
            value.subtitleTrack,
        )
        composite.endStructure(descriptor)
    }
}
