/*
 * Represents a stall-started player event as an empty structure. Serialize writes no properties of
 * the event, and deserialize accepts only a structure with no elements, returning a fresh
 * StallStarted.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

internal object StallStartedSerializer: KSerializer<PlayerEvent.StallStarted> {
    /**
     * The descriptor has no elements, so encodeStructure writes only the structure's opening and
     * closing, such as {} in JSON.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.StallStarted")

    override fun serialize(encoder: Encoder, value: PlayerEvent.StallStarted) {
       encoder.encodeStructure(descriptor) {}
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.StallStarted {
        decoder.decodeStructure(descriptor) {
            // A sequential decoder has no elements to hand over, so nothing is read; otherwise the
            // loop runs until DECODE_DONE, and any index that arrives is unknown and throws.
            if (!decodeSequentially()) {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw SerializationException("Unknown index $index")
                    }
                }
            }
        }

        // No decoded data feeds the result, so every successful decode yields an equivalent new
        // event.
        return PlayerEvent.StallStarted()
    }
}
