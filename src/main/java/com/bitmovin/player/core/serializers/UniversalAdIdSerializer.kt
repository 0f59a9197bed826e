/*
 * Converts UniversalAdId to and from a structure of two nullable strings, "idRegistry" and
 * "value". Reading happens sequentially or by index, a two-bit mask records which elements were
 * seen, and a missing-field error is thrown unless both were present. A null is written and read
 * as a value in its own right; it does not mean the key is absent.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.vast.UniversalAdId
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object UniversalAdIdSerializer : KSerializer<UniversalAdId> {
    /**
     * The serial name is UniversalAdId's runtime JVM class name, not a fixed string.
     */
    override val descriptor = buildClassSerialDescriptor(
        "${UniversalAdId::class.java.name}",
    ) {
        element<String?>("idRegistry")
        element<String?>("value")
    }

    override fun deserialize(decoder: Decoder): UniversalAdId {
        var idRegistry: String? = null
        var value: String? = null
        // Bit mask of the elements that have been read
        var seen = 0

        decoder.beginStructure(descriptor).run {
            when {
                decodeSequentially() -> {
                    // The nullable element call accepts an explicit null and returns it without
                    // using the string serializer.
                    idRegistry = decodeNullableSerializableElement(descriptor, 0, String.serializer())
                    value = decodeNullableSerializableElement(descriptor, 1, String.serializer())
                    seen = 3
                }
                else -> loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // The current idRegistry is handed to the decoder as the previous
                            // value for the case where the same key appears again.
                            idRegistry = decodeNullableSerializableElement(
                                descriptor,
                                index,
                                String.serializer(),
                                idRegistry
                            )
                            seen = seen or 1
                        }
                        1 -> {
                            value = decodeNullableSerializableElement(
                                descriptor,
                                index,
                                String.serializer(),
                                value
                            )
                            seen = seen or 2
                        }
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            endStructure(descriptor)
        }

        // Both keys are required even though their values may be null. Input with idRegistry set
        // to null and value set to "x" gives seen 3 and UniversalAdId(null, "x"). Leaving out
        // idRegistry entirely gives seen 2 and a missing-field error.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        return UniversalAdId(idRegistry, value)
    }

    override fun serialize(encoder: Encoder, value: UniversalAdId) {
        encoder.beginStructure(descriptor).run {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.idRegistry)
            encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.value)
            endStructure(descriptor)
        }
    }
}
