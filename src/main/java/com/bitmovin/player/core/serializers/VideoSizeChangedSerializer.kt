/*
 * Converts the player's video-size-changed event to and from a structure of width, height and
 * aspect ratio using kotlinx.serialization primitives directly. The descriptor fixes the element
 * names and indices, and serialize writes the elements in index order. Deserialize reads them
 * either in that order or by index, records which ones arrived and rejects input that lacks any of
 * them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object VideoSizeChangedSerializer : GeneratedSerializer<PlayerEvent.VideoSizeChanged> {
    /**
     * All three elements are marked non-optional, and indices 0, 1 and 2 here must match the ones
     * used in both methods below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.VideoSizeChanged", this, 3).apply {
            addElement("width", false)
            addElement("height", false)
            addElement("aspectRatio", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Int.serializer(), Int.serializer(), Float.serializer())

    override fun deserialize(decoder: Decoder): PlayerEvent.VideoSizeChanged {
        // These starting values are never returned, because the seen-mask check below throws
        // unless every field was overwritten by decoded data.
        var width = 0
        var height = 0
        var aspectRatio = 0.0f
        // Bit mask of the elements that were read
        var seen = 0
        decoder.decodeStructure(descriptor) {
            // In sequential mode the format supplies every element in descriptor order, so all
            // three bits are set at once.
            if (decodeSequentially()) {
                width = decodeIntElement(descriptor, 0)
                height = decodeIntElement(descriptor, 1)
                aspectRatio = decodeFloatElement(descriptor, 2)
                seen = 7
            } else {
                loop@ while (true) {
                    // If an index repeats, the later value overwrites the earlier one and the same
                    // bit is set again.
                    when (val i = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            width = decodeIntElement(descriptor, i)
                            seen = seen or 1
                        }
                        1 -> {
                            height = decodeIntElement(descriptor, i)
                            seen = seen or 2
                        }
                        2 -> {
                            aspectRatio = decodeFloatElement(descriptor, i)
                            seen = seen or 4
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
        }
        // Example: input with only width and aspectRatio sets seen to 1 or 4 = 5, and 5 and 7 is
        // 5, not 7, so the exception reports height as missing.
        if ((seen and 7) != 7) {
            throwMissingFieldException(seen, 7, descriptor)
        }
        return PlayerEvent.VideoSizeChanged(
            width = width,
            height = height,
            aspectRatio = aspectRatio,
        )
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.VideoSizeChanged) = encoder.encodeStructure(descriptor) {
        encodeIntElement(descriptor, 0, value.width)
        encodeIntElement(descriptor, 1, value.height)
        encodeFloatElement(descriptor, 2, value.aspectRatio)
    }
}
