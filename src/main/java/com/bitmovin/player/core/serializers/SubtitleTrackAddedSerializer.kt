/*
 * Serializes the SubtitleTrackAdded event as a structure with one required element, "subtitle".
 * The track itself is handled by a contextual serializer, which the serializers module provides at
 * runtime. During decoding, a bitmask records which elements have been seen. When the end of the
 * structure is reached, a missing element is reported through throwMissingFieldException before
 * the event is built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import kotlinx.serialization.ContextualSerializer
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

internal object SubtitleTrackAddedSerializer : GeneratedSerializer<SourceEvent.SubtitleTrackAdded> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.SubtitleTrackAdded",
        this,
        1,
    ).apply {
        // The false flag makes "subtitle" required, which is why the missing-field check runs in
        // deserialize.
        addElement("subtitle", false)
    }

    /**
     * Matches the element serializer that serialize and deserialize use, so both sides share one
     * description.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(SubtitleTrack::class, null, emptyArray()))

    override fun serialize(encoder: Encoder, value: SourceEvent.SubtitleTrackAdded) {
        val structureEncoder = encoder.beginStructure(descriptor)

        structureEncoder.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
            value.subtitleTrack,
        )

        structureEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.SubtitleTrackAdded {
        // Bit 0 is set once element 0 ("subtitle") has been read.
        var decodedProperties = 0b0
        var subtitleTrack: SubtitleTrack? = null

        decoder.beginStructure(descriptor).run {
            // In sequential mode the element is read directly at index 0, with no index lookup.
            if (decodeSequentially()) {
                subtitleTrack = decodeSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
                    null,
                )
                decodedProperties = decodedProperties or (1 shl 0)
            } else {
                // Reads indices until DECODE_DONE, so the element can appear in any position.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            decodedProperties = decodedProperties or (1 shl 0)
                            // Passes the previously decoded value as the old value, which matters
                            // if the same key appears twice.
                            subtitleTrack = decodeSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
                                subtitleTrack,
                            )
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            endStructure(descriptor)
        }
        // For example, an empty object "{}" leaves decodedProperties at 0, so bit 0 is clear and a
        // missing-field exception is thrown.
        if (decodedProperties and (1 shl 0) == 0) {
            throwMissingFieldException(decodedProperties, 1, descriptor)
        }
        // Bit 0 being set means element 0 was decoded and subtitleTrack was assigned from the
        // non-null result.
        return SourceEvent.SubtitleTrackAdded(subtitleTrack!!)
    }
}
