/*
 * Converts SourceEvent.VideoQualityRemoved to and from a one-element structure whose required
 * videoQuality element is a VideoQuality resolved through the format's contextual serializers.
 * Encoding writes that element at index 0. Decoding reads it either sequentially or through an
 * index lookup and sets seenMask to 1 once it arrives. If it never arrives, decoding throws a
 * missing-field error before building the event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object VideoQualityRemovedSerializer : GeneratedSerializer<SourceEvent.VideoQualityRemoved> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.VideoQualityRemoved",
        this,
        1,
    ).apply {
        // This element is required, and the seenMask check in deserialize catches its absence.
        addElement("videoQuality", false)
    }

    /**
     * Uses the same contextual lookup as serialize and deserialize, so a module with no
     * VideoQuality serializer fails at the point of use.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(VideoQuality::class, null, emptyArray()))

    override fun serialize(encoder: Encoder, value: SourceEvent.VideoQualityRemoved) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(VideoQuality::class, null, emptyArray()),
            value.videoQuality,
        )
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.VideoQualityRemoved {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var videoQuality: VideoQuality? = null
        // Set to 1 once the single element has been read
        var seenMask = 0
        // In sequential mode the element is assumed present and is read at index 0 without
        // consulting decodeElementIndex.
        if (input.decodeSequentially()) {
            videoQuality = input.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(VideoQuality::class, null, emptyArray()),
                null,
            )
            seenMask = 1
        } else {
            var decoding = true
            while (decoding) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false
                    0 -> {
                        videoQuality = input.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(VideoQuality::class, null, emptyArray()),
                            videoQuality,
                        )
                        // Plain assignment is enough with a single bit. A repeated key just
                        // decodes again and replaces videoQuality.
                        seenMask = 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // For input with no videoQuality key, the loop ends at once and seenMask stays 0. The
        // exception then names videoQuality as missing.
        if (1 != seenMask) {
            throwMissingFieldException(seenMask, 1, descriptor)
        }
        return SourceEvent.VideoQualityRemoved(videoQuality!!)
    }
}
