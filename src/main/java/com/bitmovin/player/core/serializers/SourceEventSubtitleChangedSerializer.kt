/*
 * A kotlinx.serialization serializer for SourceEvent.SubtitleChanged that maps the old and new
 * subtitle tracks to two elements named sourceSubtitle and targetSubtitle. Both elements are
 * nullable and go through a contextual serializer for SubtitleTrack with no fallback, so the
 * serializers module used by the format must supply a SubtitleTrack serializer. Deserialize
 * records which indices were read in a two-bit mask and throws a missing-field error unless both
 * keys were present, even when a value is null. Serialize writes the two tracks in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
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
internal object SourceEventSubtitleChangedSerializer : GeneratedSerializer<SourceEvent.SubtitleChanged> {
    /**
     * Both elements are non-optional, so each key must appear in the input even when its value is
     * null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.SubtitleChanged",
        this,
        2,
    ).apply {
        addElement("sourceSubtitle", false)
        addElement("targetSubtitle", false)
    }

    /**
     * Order matches descriptor indices 0 and 1; .nullable accepts an explicit null for either
     * track.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ContextualSerializer(SubtitleTrack::class, null, emptyArray()).nullable,
        ContextualSerializer(SubtitleTrack::class, null, emptyArray()).nullable,
    )

    override fun deserialize(decoder: Decoder): SourceEvent.SubtitleChanged {
        var sourceSubtitle: SubtitleTrack? = null
        var targetSubtitle: SubtitleTrack? = null
        // Bit mask of the elements that were read
        var seen = 0
        decoder.decodeStructure(descriptor) {
            // Sequential mode reads both elements in order and sets both bits at once (3 = 1 or
            // 2).
            if (decodeSequentially()) {
                // The last argument is the previous value, which is null here because nothing has
                // been read yet.
                sourceSubtitle = decodeNullableSerializableElement(descriptor, 0, ContextualSerializer(SubtitleTrack::class, null, emptyArray()), null)
                targetSubtitle = decodeNullableSerializableElement(descriptor, 1, ContextualSerializer(SubtitleTrack::class, null, emptyArray()), null)
                seen = 3
            } else {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            // The current value is passed in as the previous one, and bit 1 marks
                            // that index 0 was read.
                            sourceSubtitle = decodeNullableSerializableElement(descriptor, 0, ContextualSerializer(SubtitleTrack::class, null, emptyArray()), sourceSubtitle)
                            seen = seen or 1
                        }
                        1 -> {
                            // Bit 2 marks that index 1 was read.
                            targetSubtitle = decodeNullableSerializableElement(descriptor, 1, ContextualSerializer(SubtitleTrack::class, null, emptyArray()), targetSubtitle)
                            seen = seen or 2
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
        }
        // Example: with only sourceSubtitle present, seen is 1, and 1 and 3 is 1, not 3, so this
        // throws and reports targetSubtitle as missing.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        // The serial names differ from the constructor's: sourceSubtitle becomes oldSubtitleTrack
        // and targetSubtitle becomes newSubtitleTrack.
        return SourceEvent.SubtitleChanged(
            oldSubtitleTrack = sourceSubtitle,
            newSubtitleTrack = targetSubtitle,
        )
    }

    /**
     * Writes the old track at index 0, then the new one at index 1, each through the contextual
     * SubtitleTrack serializer with null allowed.
     */
    override fun serialize(encoder: Encoder, value: SourceEvent.SubtitleChanged) {
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, ContextualSerializer(SubtitleTrack::class, null, emptyArray()), value.oldSubtitleTrack)
            encodeNullableSerializableElement(descriptor, 1, ContextualSerializer(SubtitleTrack::class, null, emptyArray()), value.newSubtitleTrack)
        }
    }
}
