/*
 * Encodes and decodes PlayerEvent.CastAvailable as an empty structure, so a format records only
 * that the event happened and carries none of its data. serialize opens and immediately closes the
 * structure. deserialize consumes a structure, rejects any element found inside it, and returns a
 * newly built event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure

object CastAvailableSerializer : KSerializer<PlayerEvent.CastAvailable> {
    /**
     * The builder gets no element declarations, so the descriptor has zero elements and neither
     * method has any per-field work.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.CastAvailable")

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastAvailable) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.CastAvailable {
        decoder.decodeStructure(descriptor) {
            // Sequential decoders read elements by position and have none to read here, so only
            // the index-reporting path needs the loop.
            if (!decodeSequentially()) {
                // The structure has no elements, so any index other than DECODE_DONE is unknown
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // Nothing is taken from the input, so every successful decode yields an equivalent fresh
        // instance.
        return PlayerEvent.CastAvailable()
    }
}
