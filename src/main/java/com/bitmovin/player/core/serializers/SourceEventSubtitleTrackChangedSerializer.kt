/*
 * Hand-written kotlinx.serialization serializer for SubtitleTrackChanged that writes the old and
 * new tracks under the element names sourceSubtitle and targetSubtitle. Both tracks go through a
 * contextual serializer, so the SerializersModule in use must register one for SubtitleTrack.
 * Decoding reads the elements either in order or by index and records which were seen in a bit
 * mask. It rejects input that lacks either key, even though each value may be null.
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
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object SourceEventSubtitleTrackChangedSerializer : KSerializer<SourceEvent.SubtitleTrackChanged> {
    // The element names differ from the property names of SubtitleTrackChanged
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.SubtitleTrackChanged") {
            // Element index 0 holds the old track and index 1 the new one; this order must match
            // the indices used in serialize and deserialize.
            element(
                "sourceSubtitle",
                ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()).descriptor.nullable,
            )
            element(
                "targetSubtitle",
                ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()).descriptor.nullable,
            )
        }

    override fun deserialize(decoder: Decoder): SourceEvent.SubtitleTrackChanged {
        var oldSubtitleTrack: SubtitleTrack? = null
        var newSubtitleTrack: SubtitleTrack? = null
        // Bit mask of elements read: bit 1 for sourceSubtitle, bit 2 for targetSubtitle, so 3
        // means both.
        var seenFields = 0
        decoder.decodeStructure(descriptor) {
            // Formats that guarantee every element in descriptor order allow sequential mode, so
            // both elements are read without asking for indices and are marked as seen.
            if (decodeSequentially()) {
                oldSubtitleTrack = decodeNullableSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()),
                    null,
                )
                newSubtitleTrack = decodeNullableSerializableElement(
                    descriptor,
                    1,
                    ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()),
                    null,
                )
                seenFields = 3
            } else {
                while (true) {
                    // For example, input containing only targetSubtitle sets seenFields to 2, and
                    // the check after the loop then fails.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            // A repeated key overwrites the earlier value, which is passed in as
                            // previousValue.
                            oldSubtitleTrack = decodeNullableSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()),
                                oldSubtitleTrack,
                            )
                            seenFields = seenFields or 1
                        }
                        1 -> {
                            newSubtitleTrack = decodeNullableSerializableElement(
                                descriptor,
                                1,
                                ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()),
                                newSubtitleTrack,
                            )
                            seenFields = seenFields or 2
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // Both elements are required
        if ((seenFields and 3) != 3) {
            // Reports which required elements are missing by comparing the seen mask against the
            // goal mask 3.
            throwMissingFieldException(seenFields, 3, descriptor)
        }
        // A null track stays null; only a missing key is rejected.
        return SourceEvent.SubtitleTrackChanged(oldSubtitleTrack, newSubtitleTrack)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.SubtitleTrackChanged) {
        encoder.encodeStructure(descriptor) {
            // Both elements are always handed to the encoder, even when null, which deserialize
            // needs because it rejects a missing key.
            encodeNullableSerializableElement<SubtitleTrack>(
                descriptor,
                0,
                ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()),
                value.oldSubtitleTrack,
            )
            encodeNullableSerializableElement<SubtitleTrack>(
                descriptor,
                1,
                ContextualSerializer(SubtitleTrack::class, null, emptyArray<KSerializer<*>>()),
                value.newSubtitleTrack,
            )
        }
    }
}
