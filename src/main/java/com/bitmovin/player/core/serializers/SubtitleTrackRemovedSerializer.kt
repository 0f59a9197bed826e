/*
 * Reads and writes SourceEvent.SubtitleTrackRemoved as a structure with one required "subtitle"
 * element. The element is handled by a ContextualSerializer, so the concrete SubtitleTrack
 * serializer is resolved from the format's serializers module. The file-level suppression lets the
 * code reference internal library declarations such as PluginGeneratedSerialDescriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object SubtitleTrackRemovedSerializer : GeneratedSerializer<SourceEvent.SubtitleTrackRemoved> {

    /**
     * The element count of 1 must agree with the single addElement call, and index 0 is the
     * subtitle element.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.SubtitleTrackRemoved",
        this,
        1,
    ).apply {
        // Passing false marks the element as required, with no default value.
        addElement("subtitle", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(SubtitleTrack::class, null, emptyArray()))

    override fun deserialize(decoder: Decoder): SourceEvent.SubtitleTrackRemoved {
        val composite = decoder.beginStructure(descriptor)
        var track: SubtitleTrack? = null
        var seenSubtitle = false

        // When a format decodes sequentially, elements arrive in order and none are missing, so
        // index 0 is read directly exactly once.
        if (composite.decodeSequentially()) {
            track = composite.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
                null,
            )
            seenSubtitle = true
        } else {
            while (true) {
                // Otherwise indices are read until DECODE_DONE. A repeated subtitle key is decoded
                // again, with the earlier track passed as the old value. Any index other than 0
                // throws UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        track = composite.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
                            track,
                        )
                        seenSubtitle = true
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)

        // For example, an empty object {} ends the loop without ever reaching index 0, so decoding
        // fails here.
        if (!seenSubtitle) {
            throw MissingFieldException("subtitle", descriptor.serialName)
        }

        return SourceEvent.SubtitleTrackRemoved(track!!)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.SubtitleTrackRemoved) = encoder.encodeStructure(
        descriptor,
    ) {
        // The track serializer is looked up in the serializers module at runtime
        encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(SubtitleTrack::class, null, emptyArray()),
            value.subtitleTrack,
        )
    }
}
