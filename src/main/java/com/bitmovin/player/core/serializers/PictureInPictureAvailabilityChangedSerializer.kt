/*
 * Reads and writes a PictureInPictureAvailabilityChanged as a structure with a single Boolean
 * element, isPictureInPictureAvailable, at index 0. serialize writes that one element. deserialize
 * accepts either sequential or index-driven decoding and records in a bit mask whether the element
 * arrived. It throws on unknown indices or a missing element before building the event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent.PictureInPictureAvailabilityChanged

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The opt-in covers throwMissingFieldException, which comes from the kotlinx.serialization
 * internal package.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("MagicNumber")
internal object PictureInPictureAvailabilityChangedSerializer : KSerializer<PictureInPictureAvailabilityChanged> {

    /**
     * Element order in this builder fixes the index used by both methods:
     * isPictureInPictureAvailable is index 0.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.PictureInPictureAvailabilityChanged") {
            element<Boolean>("isPictureInPictureAvailable")
        }

    override fun deserialize(decoder: Decoder): PictureInPictureAvailabilityChanged {
        // The false default is only a placeholder, because the missing-field check below throws
        // before it could be returned undecoded.
        var isPictureInPictureAvailable = false
        // Bit mask of the elements that were decoded
        var seen = 0

        decoder.decodeStructure(descriptor) {
            // When the format promises every element in descriptor order, the single element is
            // read directly and the index loop is skipped.
            if (decodeSequentially()) {
                isPictureInPictureAvailable = decodeBooleanElement(descriptor, 0)
                seen = 1
            } else {
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            isPictureInPictureAvailable = decodeBooleanElement(descriptor, 0)
                            seen = 1
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // For input with no elements, such as an empty object, seen stays 0, and the call reports
        // element 0 as required but absent.
        if (seen != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }

        return PictureInPictureAvailabilityChanged(isPictureInPictureAvailable)
    }

    override fun serialize(encoder: Encoder, value: PictureInPictureAvailabilityChanged) {
        encoder.encodeStructure(descriptor) {
            encodeBooleanElement(descriptor, 0, value.isPictureInPictureAvailable)
        }
    }
}
