/*
 * Hand-written serializer for ThumbnailTrackSurrogate with three elements: a required but nullable
 * url, and an optional nullable id and default flag. Implementing GeneratedSerializer exposes
 * childSerializers alongside the descriptor. Both list the elements in the same order as the
 * indices used by serialize and deserialize. Decoding records which elements appeared in a bit
 * mask and rejects input that lacks url, while a url given explicitly as null is accepted.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The opt-in is needed because GeneratedSerializer and throwMissingFieldException belong to the
 * library's internal serialization API.
 */
@OptIn(InternalSerializationApi::class)
internal object ThumbnailTrackSurrogateSerializer : GeneratedSerializer<ThumbnailTrackSurrogate> {
    /**
     * url is the only element not marked optional, matching the presence check at the end of
     * deserialize; id and default may be left out of the input.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.bitmovin.player.json.serializers.ThumbnailTrackSurrogate"
    ) {
        element<String?>("url")
        element<String?>("id", isOptional = true)
        element<Boolean?>("default", isOptional = true)
    }

    /**
     * url is written even when null, so the encoded form always carries it and the round trip
     * passes deserialize's presence check.
     */
    override fun serialize(encoder: Encoder, value: ThumbnailTrackSurrogate) {
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.url)
            // Optional fields are only written when they are set
            if (value.id != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.id)
            }
            if (value.default != null) {
                encodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), value.default)
            }
        }
    }

    /**
     * Returns one nullable serializer per element, in descriptor order, so a format that inspects
     * element serializers sees the same types that deserialize reads.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): ThumbnailTrackSurrogate {
        // The CompositeDecoder returned here shadows the parameter. Every element read goes
        // through it, and endStructure closes it after the last element.
        val decoder = decoder.beginStructure(descriptor)
        // Bit mask of the elements read: 1 for url, 2 for id, 4 for default.
        var seen = 0
        var url: String? = null
        var id: String? = null
        var isDefault: Boolean? = null
        if (decoder.decodeSequentially()) {
            url = decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), url)
            id = decoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), id)
            isDefault = decoder.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), isDefault)
            // Sequential decoding reads all three elements, so every bit is set: 1 or 2 or 4 gives
            // 7.
            seen = 7
        } else while (true) {
            // Elements may come in any order, and each one ORs in its own bit. A repeat overwrites
            // the value and sets the same bit again.
            when (val decodeElementIndex = decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    url = decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), url)
                    seen = seen or 1
                }
                1 -> {
                    id = decoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), id)
                    seen = seen or 2
                }
                2 -> {
                    isDefault = decoder.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), isDefault)
                    seen = seen or 4
                }
                // Any index other than 0, 1, 2 or DECODE_DONE throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        decoder.endStructure(descriptor)
        // "url" has no default value and must be present
        if ((seen and 1) != 1) {
            // The required mask of 1 names url as the only mandatory element. For example, input
            // holding only id gives seen = 2, 2 and 1 is 0, and the exception reports url as
            // missing. Input with "url": null still sets bit 1 and passes with a null url.
            throwMissingFieldException(seen, 1, descriptor)
        }
        // Absent id and default stay null, the same values as their constructor defaults.
        return ThumbnailTrackSurrogate(
            url = url,
            id = id,
            default = isDefault
        )
    }
}
