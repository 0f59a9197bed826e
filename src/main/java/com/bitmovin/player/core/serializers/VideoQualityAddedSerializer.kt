/*
 * Serializes the event that announces a newly added video quality as a one-element structure
 * holding that quality. The quality is written and read through a contextual serializer with no
 * fallback, so the format's serializers module has to register one for VideoQuality or both
 * directions fail. Deserialization tracks the single element with a one-bit mask and rejects input
 * that lacks it or carries any other index.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object VideoQualityAddedSerializer : GeneratedSerializer<SourceEvent.VideoQualityAdded> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.bitmovin.player.api.event.SourceEvent.VideoQualityAdded",
            this,
            1).apply {
                addElement("videoQuality", false)
            }

    /**
     * Reports the contextual quality serializer as the only child, matching element 0 of the
     * descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(qualitySerializer())

    override fun deserialize(decoder: Decoder): SourceEvent.VideoQualityAdded {
        var videoQuality: VideoQuality? = null

        val compositeDecoder = decoder.beginStructure(descriptor)
        var mask0 = 0b0
        if (compositeDecoder.decodeSequentially()) {// sequential decoding protocol
            videoQuality = compositeDecoder.decodeSerializableElement(descriptor, 0, qualitySerializer())
            // In sequential mode the decoder always supplies the element, so the mask is set
            // directly.
            mask0 = 0b01
        } else while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    videoQuality = compositeDecoder.decodeSerializableElement(descriptor, 0, qualitySerializer(), videoQuality)
                    mask0 = mask0 or 0b01
                }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // With a single bit an exact comparison is enough. If videoQuality never appeared, mask0
        // stays 0 and the library names it as missing, which also keeps the !! below from seeing
        // null.
        if(mask0 != 0b01) throwMissingFieldException(mask0, 1, descriptor)

        return SourceEvent.VideoQualityAdded(
            videoQuality = videoQuality!!
        )
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.VideoQualityAdded) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(descriptor, 0, qualitySerializer(), value.videoQuality)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * Creates a new ContextualSerializer on each call. The null fallback means the quality cannot
     * be handled unless the module supplies a serializer.
     */
    private fun qualitySerializer(): KSerializer<VideoQuality> = ContextualSerializer(VideoQuality::class, null, emptyArray())
}
