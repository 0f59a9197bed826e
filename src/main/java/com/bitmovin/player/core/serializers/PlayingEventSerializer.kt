/*
 * Converts PlayerEvent.Playing to and from a structure that holds one double element, "time", by
 * using the encoder and decoder API directly. serialize writes that element at index 0.
 * deserialize reads it either in one sequential pass or by index, and it rejects any input in
 * which the element never appeared.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * These opt-ins are needed for decodeSequentially, which is experimental, and for
 * throwMissingFieldException, which is internal to the library.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PlayingEventSerializer : KSerializer<PlayerEvent.Playing> {
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Playing") {
        element<Double>("time")
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Playing {
        var time = 0.0
        // Bit mask of the elements that have been read
        var seen = 0

        decoder.beginStructure(descriptor).run {
            // In sequential mode every element arrives in descriptor order, so index 0 is read
            // without asking the decoder for indexes.
            if (decodeSequentially()) {
                time = decodeDoubleElement(descriptor, 0)
                seen = 1
            } else {
                var shouldContinue = true
                while (shouldContinue) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> shouldContinue = false
                        0 -> {
                            time = decodeDoubleElement(descriptor, index)
                            seen = 1
                        }
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            endStructure(descriptor)
        }

        // With only one element, seen is either 0 or 1. Input that lacks "time" leaves seen at 0
        // and throws a missing-field error, so the 0.0 default is never returned.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return PlayerEvent.Playing(time)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.Playing) {
        encoder.beginStructure(descriptor).run {
            encodeDoubleElement(descriptor, 0, value.time)
            endStructure(descriptor)
        }
    }
}
