/*
 * Encodes SubtitleTracksChanged events as a structure with two required lists, oldSubtitleTracks
 * at index 0 and newSubtitleTracks at index 1. Each list goes through an ArrayListSerializer
 * wrapping a ContextualSerializer, so the format's serializers module must supply a SubtitleTrack
 * serializer. Deserialization reads both lists, either sequentially or by element index. It
 * records each one that arrives in a bit mask and builds the event only when both are present.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent.SubtitleTracksChanged
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object SubtitleTracksChangedEventSerializer : GeneratedSerializer<SubtitleTracksChanged> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.SubtitleTracksChanged",
        this,
        2,
    ).apply {
        addElement("oldSubtitleTracks", isOptional = false)
        addElement("newSubtitleTracks", isOptional = false)
    }

    /**
     * One serializer per descriptor element, in index order; both elements use the same contextual
     * list serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ArrayListSerializer(ContextualSerializer(SubtitleTrack::class)),
        ArrayListSerializer(ContextualSerializer(SubtitleTrack::class)),
    )

    override fun serialize(encoder: Encoder, value: SubtitleTracksChanged) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // One list serializer instance is shared by both elements because they have the same type.
        val subtitleTrackArrayListSerializer = ArrayListSerializer(ContextualSerializer(SubtitleTrack::class))
        compositeEncoder.encodeSerializableElement(
            descriptor,
            0,
            subtitleTrackArrayListSerializer,
            value.oldSubtitleTracks,
        )
        compositeEncoder.encodeSerializableElement(
            descriptor,
            1,
            subtitleTrackArrayListSerializer,
            value.newSubtitleTracks,
        )
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SubtitleTracksChanged {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val subtitleTrackArrayListSerializer = ArrayListSerializer(ContextualSerializer(SubtitleTrack::class))
        // Null marks a list not yet decoded, and the current value is passed to
        // decodeSerializableElement as the previous value.
        var oldSubtitleTracks: List<SubtitleTrack>? = null
        var newSubtitleTracks: List<SubtitleTrack>? = null
        // Bit 0 marks the old list and bit 1 the new list, so both decoded gives 3.
        var seenMask = 0
        // In sequential mode the decoder supplies elements in descriptor order, so both are read
        // without asking for indices.
        if (compositeDecoder.decodeSequentially()) {
            oldSubtitleTracks = compositeDecoder.decodeSerializableElement(
                descriptor,
                0,
                subtitleTrackArrayListSerializer,
                oldSubtitleTracks,
            )
            seenMask = 1 or seenMask
            newSubtitleTracks = compositeDecoder.decodeSerializableElement(
                descriptor,
                1,
                subtitleTrackArrayListSerializer,
                newSubtitleTracks,
            )
            seenMask = 2 or seenMask
        } else {
            while (true) {
                val index = compositeDecoder.decodeElementIndex(descriptor)
                // -1 is DECODE_DONE, so the loop ends when the structure has no more elements.
                if (index == -1) {
                    break
                }
                when (index) {
                    0 -> {
                        oldSubtitleTracks = compositeDecoder.decodeSerializableElement(
                            descriptor,
                            0,
                            subtitleTrackArrayListSerializer,
                            oldSubtitleTracks,
                        )
                        seenMask = 1 or seenMask
                    }
                    1 -> {
                        newSubtitleTracks = compositeDecoder.decodeSerializableElement(
                            descriptor,
                            1,
                            subtitleTrackArrayListSerializer,
                            newSubtitleTracks,
                        )
                        seenMask = 2 or seenMask
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: input with only newSubtitleTracks gives a mask of 2, not 3, so the old list is
        // reported missing. This check is why the non-null assertions in the constructor call
        // below hold.
        val i10 = seenMask and 3
        if (i10 != 3) {
            throwMissingFieldException(i10, 3, descriptor)
        }
        return SubtitleTracksChanged(
            oldSubtitleTracks!!,
            newSubtitleTracks!!,
        )
    }
}
