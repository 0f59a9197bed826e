/*
 * Converts SourceEvent.VideoDownloadQualityChanged to and from a two-element structure, writing
 * oldVideoQuality as sourceQuality at index 0 and newVideoQuality as targetQuality at index 1.
 * Each element is a nullable VideoQuality resolved through a contextual serializer, so the
 * format's serializers module must provide one for VideoQuality. deserialize supports both
 * decoding protocols and records in a bitmask which elements it saw, so a missing element fails
 * the decode even though both values may be null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import kotlinx.serialization.ContextualSerializer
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

object VideoDownloadQualityChangedSerializer : KSerializer<SourceEvent.VideoDownloadQualityChanged> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.VideoDownloadQualityChanged") {
            // The order of these two element calls fixes the indices used below. Swapping them
            // would swap the fields unless every 0 and 1 literal changes as well.
            element("sourceQuality", ContextualSerializer(VideoQuality::class).descriptor.nullable)
            element("targetQuality", ContextualSerializer(VideoQuality::class).descriptor.nullable)
        }

    override fun serialize(encoder: Encoder, value: SourceEvent.VideoDownloadQualityChanged) {
        encoder.encodeStructure(descriptor) {
            // Index 0 gets the old quality under the name sourceQuality, and a null value goes
            // through the nullable encoding path instead of being skipped here.
            encodeNullableSerializableElement(
                descriptor,
                0,
                ContextualSerializer(VideoQuality::class),
                value.oldVideoQuality
            )
            encodeNullableSerializableElement(
                descriptor,
                1,
                ContextualSerializer(VideoQuality::class),
                value.newVideoQuality
            )
        }
    }

    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): SourceEvent.VideoDownloadQualityChanged {
        // Both start as null, so an element the input omits stays null until the mask check
        // rejects it.
        var sourceQuality: VideoQuality? = null
        var targetQuality: VideoQuality? = null
        // bit 0 is set once sourceQuality was read, bit 1 once targetQuality was read
        var seenMask = 0
        decoder.decodeStructure(descriptor) {
            // A sequential decoder delivers every element in descriptor order, so both are read
            // without index checks and the mask is set straight to 3, meaning both bits are set.
            if (decodeSequentially()) { // sequential decoding protocol
                sourceQuality = decodeNullableSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(VideoQuality::class)
                )
                targetQuality = decodeNullableSerializableElement(
                    descriptor,
                    1,
                    ContextualSerializer(VideoQuality::class)
                )
                seenMask = 3
            } else {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            // The value read so far is passed as the previous value, so a format
                            // that supports merging can combine it with a repeated index 0. The
                            // bit is set either way.
                            sourceQuality = decodeNullableSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(VideoQuality::class),
                                sourceQuality
                            )
                            seenMask = seenMask or 1
                        }
                        1 -> {
                            targetQuality = decodeNullableSerializableElement(
                                descriptor,
                                1,
                                ContextualSerializer(VideoQuality::class),
                                targetQuality
                            )
                            seenMask = seenMask or 2
                        }
                        // Only 0, 1 and DECODE_DONE are valid for this two-element descriptor. Any
                        // other reported index ends decoding with UnknownFieldException.
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // Example: input holding only targetQuality leaves seenMask at 2. Since 2 and 3 is 2, not
        // 3, throwMissingFieldException compares the seen bits with the required mask 3 and
        // reports sourceQuality as missing.
        if ((seenMask and 3) != 3) {
            throwMissingFieldException(seenMask, 3, descriptor)
        }
        // The constructor takes the old quality first and the new one second, matching indices 0
        // and 1.
        return SourceEvent.VideoDownloadQualityChanged(sourceQuality, targetQuality)
    }
}
