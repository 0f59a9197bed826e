/*
 * Maps a PictureInPictureExit to an element-free structure in both directions. The descriptor
 * declares nothing, encoding writes an empty structure, and decoding rejects any field before
 * constructing a new event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent.PictureInPictureExit

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

internal object PictureInPictureExitSerializer : KSerializer<PictureInPictureExit> {

    /**
     * Built without a builder block, so the descriptor has zero elements, and any index the
     * decoder reports is unknown.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.PictureInPictureExit")

    override fun deserialize(decoder: Decoder): PictureInPictureExit {
        decoder.decodeStructure(descriptor) {
            // In sequential mode there is nothing to read. Otherwise a single index read must
            // already signal the end of the structure.
            if (!decodeSequentially()) {
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
        }

        return PictureInPictureExit()
    }

    override fun serialize(encoder: Encoder, value: PictureInPictureExit) {
        // No properties of the event are written, only the structure boundaries.
        encoder.encodeStructure(descriptor) { }
    }
}
