/*
 * Serializes PlayerEvent.RenderFirstFrame as a structure with no elements. Encoding opens a
 * structure and closes it without writing anything. Decoding reads the structure, accepts no
 * fields, and always returns a new RenderFirstFrame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
internal object RenderFirstFrameSerializer : KSerializer<PlayerEvent.RenderFirstFrame> {

    /**
     * The descriptor declares no elements, so no element index is valid.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.RenderFirstFrame")

    override fun deserialize(decoder: Decoder): PlayerEvent.RenderFirstFrame {
        decoder.decodeStructure(descriptor) {
            // The sequential path has nothing to read, so only the index-driven path needs a loop.
            if (!decodeSequentially()) {
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        // Any index other than DECODE_DONE is rejected with UnknownFieldException,
                        // since no element exists to match it.
                        CompositeDecoder.DECODE_DONE -> break@loop
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // The event carries no decoded data, so a fresh instance is returned.
        return PlayerEvent.RenderFirstFrame()
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.RenderFirstFrame) {
        // The structure is still opened and closed, so the format writes an empty structure
        // instead of nothing.
        encoder.encodeStructure(descriptor) {
            // no elements to encode
        }
    }
}
