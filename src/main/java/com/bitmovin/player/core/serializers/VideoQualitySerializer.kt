/*
 * Converts a video quality to and from a nine-element structure: id, label, three bitrates, codec,
 * frame rate, width and height. Each element has a fixed index shared by the descriptor,
 * childSerializers, deserialize and serialize, so reordering one place without the others assigns
 * values to the wrong fields. Deserialize fills nullable locals and marks each decoded index in a
 * nine-bit mask. It only builds the result once all nine bits are set. Label and codec may be
 * null, but their keys are still required.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.video.quality.VideoQuality
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object VideoQualitySerializer : GeneratedSerializer<VideoQuality> {

    override fun deserialize(decoder: Decoder): VideoQuality {
        // Every local starts null; because label and codec can legitimately decode to null,
        // presence is tracked by the seen mask rather than by these values.
        var id: String? = null
        var label: String? = null
        var bitrate: Int? = null
        var averageBitrate: Int? = null
        var peakBitrate: Int? = null
        var codec: String? = null
        var frameRate: Float? = null
        var width: Int? = null
        var height: Int? = null
        // Bit mask of the decoded element indices
        var seen = 0

        decoder.decodeStructure(descriptor) {
            // In sequential mode the format guarantees all nine elements in descriptor order, so
            // each is read by its fixed index and the mask is set to all nine bits, 0x1ff, at
            // once.
            if (decodeSequentially()) {
                id = decodeStringElement(descriptor, index = 0)
                label = decodeNullableSerializableElement(descriptor, index = 1, String.serializer(), null)
                bitrate = decodeIntElement(descriptor, index = 2)
                averageBitrate = decodeIntElement(descriptor, index = 3)
                peakBitrate = decodeIntElement(descriptor, index = 4)
                codec = decodeNullableSerializableElement(descriptor, index = 5, String.serializer(), null)
                frameRate = decodeFloatElement(descriptor, index = 6)
                width = decodeIntElement(descriptor, index = 7)
                height = decodeIntElement(descriptor, index = 8)
                seen = 0x1ff
            } else {
                // Otherwise elements arrive in any order, and bit i of seen (1 shl i) marks index
                // i, so height at index 8 sets 0x100. A repeated key overwrites the earlier value
                // and sets the same bit again.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            id = decodeStringElement(descriptor, index = 0)
                            seen = seen or 0x1
                        }
                        1 -> {
                            label = decodeNullableSerializableElement(descriptor, index = 1, String.serializer(), label)
                            seen = seen or 0x2
                        }
                        2 -> {
                            bitrate = decodeIntElement(descriptor, index = 2)
                            seen = seen or 0x4
                        }
                        3 -> {
                            averageBitrate = decodeIntElement(descriptor, index = 3)
                            seen = seen or 0x8
                        }
                        4 -> {
                            peakBitrate = decodeIntElement(descriptor, index = 4)
                            seen = seen or 0x10
                        }
                        5 -> {
                            codec = decodeNullableSerializableElement(descriptor, index = 5, String.serializer(), codec)
                            seen = seen or 0x20
                        }
                        6 -> {
                            frameRate = decodeFloatElement(descriptor, index = 6)
                            seen = seen or 0x40
                        }
                        7 -> {
                            width = decodeIntElement(descriptor, index = 7)
                            seen = seen or 0x80
                        }
                        8 -> {
                            height = decodeIntElement(descriptor, index = 8)
                            seen = seen or 0x100
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // Infix and binds tighter than !=, so this tests (seen and 0x1ff) != 0x1ff. For example,
        // input without height gives seen 0xff, which differs from 0x1ff, and the exception
        // reports the clear bit 0x100 as the missing height field.
        if (seen and 0x1ff != 0x1ff) {
            throwMissingFieldException(seen, 0x1ff, descriptor)
        }

        // The non-null assertions cannot fail here because each asserted element's bit was set,
        // and the decode calls for those elements return non-null ints, floats or strings.
        return VideoQuality(
            id = id!!,
            label = label,
            bitrate = bitrate!!,
            averageBitrate = averageBitrate!!,
            peakBitrate = peakBitrate!!,
            codec = codec,
            frameRate = frameRate!!,
            width = width!!,
            height = height!!,
        )
    }

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.media.video.quality.VideoQuality", this, 9).apply {
            addElement("id", false)
            addElement("label", false)
            addElement("bitrate", false)
            addElement("averageBitrate", false)
            addElement("peakBitrate", false)
            addElement("codec", false)
            addElement("frameRate", false)
            addElement("width", false)
            addElement("height", false)
        }

    /**
     * Serializers are listed in index order and mirror the element types: nullable strings at
     * indices 1 and 5, a float at 6, and plain strings or ints elsewhere.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer().nullable,
        Float.serializer(),
        Int.serializer(),
        Int.serializer(),
    )

    /**
     * Elements are written in index order 0 to 8, with label and codec passed through the nullable
     * path so that null values are encoded rather than rejected.
     */
    override fun serialize(encoder: Encoder, value: VideoQuality) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, index = 0, value.id)
            encodeNullableSerializableElement(descriptor, index = 1, String.serializer(), value.label)
            encodeIntElement(descriptor, index = 2, value.bitrate)
            encodeIntElement(descriptor, index = 3, value.averageBitrate)
            encodeIntElement(descriptor, index = 4, value.peakBitrate)
            encodeNullableSerializableElement(descriptor, index = 5, String.serializer(), value.codec)
            encodeFloatElement(descriptor, index = 6, value.frameRate)
            encodeIntElement(descriptor, index = 7, value.width)
            encodeIntElement(descriptor, index = 8, value.height)
        }
    }
}
