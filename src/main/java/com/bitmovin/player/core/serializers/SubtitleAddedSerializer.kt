/*
 * Hand-written serializer for SourceEvent.SubtitleAdded in the form the serialization plugin
 * generates, with one required element, "subtitle", that carries the track. The track's serializer
 * is not fixed here. ContextualSerializer looks it up at runtime in the encoder's or decoder's
 * serializers module, so that module must register one for SubtitleTrack. Deserialize records
 * whether the element was seen and rejects input without it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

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
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object SubtitleAddedSerializer : GeneratedSerializer<SourceEvent.SubtitleAdded> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.SubtitleAdded", this, 1).apply {
            addElement("subtitle", isOptional = false)
        }

    /**
     * No fallback serializer is given, so if the module has nothing registered for SubtitleTrack,
     * a SerializationException is raised.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ContextualSerializer(SubtitleTrack::class))

    override fun serialize(encoder: Encoder, value: SourceEvent.SubtitleAdded) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(SubtitleTrack::class),
                value.subtitleTrack
            )
        }
    }

    override fun deserialize(decoder: Decoder): SourceEvent.SubtitleAdded {
        var subtitleTrack: SubtitleTrack? = null
        // Bit mask of decoded elements; bit 0 set means "subtitle" was read. Both locals live
        // outside decodeStructure so the check below runs after the structure has been closed.
        var seen = 0

        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                subtitleTrack = decodeSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(SubtitleTrack::class),
                    null
                )
                seen = 1
            } else {
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        // Each occurrence of index 0 is decoded with the previous track passed in
                        // and sets the bit again; any other index is rejected.
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            subtitleTrack = decodeSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(SubtitleTrack::class),
                                subtitleTrack
                            )
                            seen = 1
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // The subtitle element is required.
        if (seen != 1) {
            // With seen 0 against the required mask 1, the missing bit identifies "subtitle", and
            // a MissingFieldException naming it is thrown.
            throwMissingFieldException(seen, 1, descriptor)
        }

        // Reached only when seen is 1, which means element 0 was decoded into subtitleTrack.
        return SourceEvent.SubtitleAdded(subtitleTrack!!)
    }
}
