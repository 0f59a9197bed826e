/*
 * Converts ClearKeyConfigEntry to and from kotlinx.serialization formats through a two-element
 * class descriptor, with key at index 0 and kid at index 1; writeValue and deserialize both rely
 * on these indexes. serialize only forwards to writeValue. Reading records in a bit mask whether
 * key arrived, so a missing key becomes a missing-field error after the structure ends, while an
 * absent kid stays null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ClearKeyConfigEntrySerializer : KSerializer<ClearKeyConfigEntry> {
    /**
     * The element order here fixes the indexes used below, so reordering elements without changing
     * every index breaks both reading and writing.
     */
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.drm.ClearKeyConfigEntry") {
        element<String>("key")
        element<String?>("kid", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: ClearKeyConfigEntry) {
        writeValue(encoder, value)
    }

    fun writeValue(encoder: Encoder, value: ClearKeyConfigEntry) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(
            descriptor,
            0,
            value.key
        )
        // kid is written when it is non-null or when the format asks for defaults; otherwise a
        // null kid is left out and reads back as null, because kid starts at null in deserialize.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.kid != null) output.encodeNullableSerializableElement(
            descriptor,
            1,
            String.serializer(),
            value.kid
        )
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ClearKeyConfigEntry {
        val output: CompositeDecoder = decoder.beginStructure(descriptor)
        var key: String?
        // Only the key is required; its bit must be set after reading
        var seenMask = 0
        var kid: String?
        if (output.decodeSequentially()) {
            // In sequential mode the format supplies every element in descriptor order, so key and
            // kid are both read unconditionally.
            key = output.decodeStringElement(descriptor, 0)
            seenMask = seenMask or 1
            kid = output.decodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(),
                null
            )
        } else {
            var decoding = true
            key = null
            kid = null
            while (decoding) {
                // -1 means the structure is exhausted, and an index outside the descriptor is
                // rejected; elements may arrive in any order.
                when (val index = output.decodeElementIndex(descriptor)) {
                    -1 -> decoding = false
                    0 -> {
                        key = output.decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 1
                    }
                    1 -> kid = output.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        kid
                    )
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        output.endStructure(descriptor)
        // The lambda itself throws MissingFieldException when bit 1 is clear, so require's own
        // exception is never built. For example, input holding only kid leaves seenMask at 0 and
        // reports key as missing.
        require(1 == 0x1 and seenMask) {
            throwMissingFieldException(
                seenMask,
                1,
                descriptor
            )
        }
        return ClearKeyConfigEntry(
            key!!,
            kid
        )
    }
}
