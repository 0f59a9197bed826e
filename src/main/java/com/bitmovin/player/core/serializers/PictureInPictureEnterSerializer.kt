/*
 * Treats a PictureInPictureEnter as a structure with no elements. serialize opens and closes an
 * empty structure. deserialize only checks that the input structure carries nothing before
 * returning a new event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent.PictureInPictureEnter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

internal object PictureInPictureEnterSerializer : KSerializer<PictureInPictureEnter> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.PictureInPictureEnter") {
        }

    override fun deserialize(decoder: Decoder): PictureInPictureEnter {
        decoder.decodeStructure(descriptor) {
            // With no declared elements, the first index in index-driven mode must be DECODE_DONE,
            // so one read is enough. Any real index throws UnknownFieldException.
            if (!decodeSequentially()) {
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
        }

        // Nothing is read from the input, so every decoded event is a freshly constructed
        // instance.
        return PictureInPictureEnter()
    }

    override fun serialize(encoder: Encoder, value: PictureInPictureEnter) {
        // The empty block still emits the structure's begin and end, which in a JSON format yields
        // an empty object.
        encoder.encodeStructure(descriptor) { }
    }
}
