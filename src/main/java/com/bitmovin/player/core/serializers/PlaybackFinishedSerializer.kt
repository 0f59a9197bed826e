/*
 * Encodes and decodes the PlaybackFinished player event as an empty structure, because the event
 * carries no properties. Decoding checks that the input has no fields and then builds a fresh
 * event, while serialize hands off to encodeValue.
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
import kotlinx.serialization.encoding.encodeStructure

object PlaybackFinishedSerializer : KSerializer<PlayerEvent.PlaybackFinished> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.PlaybackFinished")

    override fun deserialize(decoder: Decoder): PlayerEvent.PlaybackFinished =
        decoder.decodeStructure(descriptor) {
            // The event has no properties, so any element index other than DECODE_DONE is unknown
            if (!decodeSequentially()) {
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    // Any index the decoder reports fails decoding instead of being skipped, and
                    // checking one index is enough because the first decides.
                    throw UnknownFieldException(index)
                }
            }
            PlayerEvent.PlaybackFinished()
        }

    override fun serialize(encoder: Encoder, value: PlayerEvent.PlaybackFinished) = encodeValue(encoder, value)

    fun encodeValue(encoder: Encoder, value: PlayerEvent.PlaybackFinished) {
        // With no elements this writes an empty object, such as {} in JSON.
        encoder.encodeStructure(descriptor) {
            // no properties to encode
        }
    }
}
