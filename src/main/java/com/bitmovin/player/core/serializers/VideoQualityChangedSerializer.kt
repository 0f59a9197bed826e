/*
 * Serializes the video-quality-changed event as a two-element structure holding the previous and
 * the new quality. The serial names sourceQuality and targetQuality differ from the event's
 * oldVideoQuality and newVideoQuality properties. In both directions, index 0 carries the old
 * quality and index 1 the new one. Both elements use a contextual serializer that the format's
 * serializers module must provide. Deserialization uses a two-bit mask to check that each element
 * arrived before it builds the event.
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
internal object VideoQualityChangedSerializer : GeneratedSerializer<SourceEvent.VideoQualityChanged> {
    /**
     * The element order here sets the indices used by serialize, deserialize and childSerializers.
     * Reordering one without the others swaps the old and new quality.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.bitmovin.player.api.event.SourceEvent.VideoQualityChanged",
            this,
            2).apply {
                addElement("sourceQuality", false)
                addElement("targetQuality", false)
            }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(qualitySerializer(), qualitySerializer())

    override fun deserialize(decoder: Decoder): SourceEvent.VideoQualityChanged {
        var sourceQuality: VideoQuality? = null
        var targetQuality: VideoQuality? = null

        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit 0 marks the old quality and bit 1 the new one.
        var mask0 = 0b0
        if (compositeDecoder.decodeSequentially()) {// sequential decoding protocol
            sourceQuality = compositeDecoder.decodeSerializableElement(descriptor, 0, qualitySerializer())
            targetQuality = compositeDecoder.decodeSerializableElement(descriptor, 1, qualitySerializer())
            mask0 = 0b11
        } else while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // A repeated index hands the earlier value to the decoder as the previous
                    // value instead of discarding it.
                    sourceQuality = compositeDecoder.decodeSerializableElement(descriptor, 0, qualitySerializer(), sourceQuality)
                    mask0 = mask0 or 0b01
                }
                1 -> {
                    targetQuality = compositeDecoder.decodeSerializableElement(descriptor, 1, qualitySerializer(), targetQuality)
                    mask0 = mask0 or 0b10
                }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // The infix and binds before !=, so only the two low bits are compared with 0b11. For
        // example, input holding only targetQuality gives 0b10, and sourceQuality is reported
        // missing.
        if(0b11 != mask0 and 0b11) throwMissingFieldException(mask0, 3, descriptor)

        return SourceEvent.VideoQualityChanged(
            oldVideoQuality = sourceQuality!!,
            newVideoQuality = targetQuality!!
        )
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.VideoQualityChanged) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Writes the old quality under sourceQuality and the new one under targetQuality,
        // mirroring the mapping used when decoding.
        compositeEncoder.encodeSerializableElement(descriptor, 0, qualitySerializer(), value.oldVideoQuality)
        compositeEncoder.encodeSerializableElement(descriptor, 1, qualitySerializer(), value.newVideoQuality)
        compositeEncoder.endStructure(descriptor)
    }

    @OptIn(ExperimentalSerializationApi::class)
    private fun qualitySerializer(): KSerializer<VideoQuality> = ContextualSerializer(VideoQuality::class, null, emptyArray())
}
