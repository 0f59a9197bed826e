/*
 * Converts a VAST Creative to and from any kotlinx.serialization format as a three-element
 * structure of id, adId and universalAdId. The descriptor fixes the element names and indices, and
 * childSerializers exposes the serializer for each element. Deserialize and serialize walk those
 * same indices through a composite decoder or encoder. Every element is required but may hold
 * null, and UniversalAdId is resolved only through the SerializersModule's contextual
 * registrations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CreativeSerializer : GeneratedSerializer<Creative> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.advertising.vast.Creative",
        this,
        3,
    ).apply {
        // Each element is marked non-optional, so a payload must name all three keys even when
        // their value is null; deserialize enforces this with the seen mask.
        addElement("id", false)
        addElement("adId", false)
        addElement("universalAdId", false)
    }

    /**
     * With a null fallback, encoding or decoding a universalAdId fails unless the active
     * SerializersModule registers a contextual serializer for UniversalAdId.
     */
    private fun universalAdIdSerializer() =
        ContextualSerializer(UniversalAdId::class, null, emptyArray())

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer().nullable, String.serializer().nullable, universalAdIdSerializer().nullable)

    override fun deserialize(decoder: Decoder): Creative {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var id: String? = null
        var adId: String? = null
        var universalAdId: UniversalAdId? = null
        // Bit 1 marks id, 2 marks adId and 4 marks universalAdId, so 7 means every element was
        // read.
        var seenMask = 0
        // Sequential decoding is offered only by formats that supply every element in declaration
        // order, so each is read once and the mask is set to 7 directly.
        if (compositeDecoder.decodeSequentially()) {
            val stringSerializer = String.serializer()
            id = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null)
            adId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null)
            universalAdId = compositeDecoder.decodeNullableSerializableElement(
                descriptor,
                2,
                universalAdIdSerializer(),
                null,
            )
            seenMask = 7
        } else {
            loop@ while (true) {
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        // Passing the value already read lets the decoder build on it if the same
                        // key appears twice.
                        id = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), id)
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        adId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), adId)
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        universalAdId = compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            universalAdIdSerializer(),
                            universalAdId,
                        )
                        seenMask = seenMask or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: input with only id and adId gives mask 3, and 3 and 7 is 3, so the missing
        // universalAdId is reported as an exception rather than silently left null.
        if ((seenMask and 7) != 7) {
            throwMissingFieldException(seenMask, 7, descriptor)
        }
        return Creative(id, adId, universalAdId)
    }

    override fun serialize(encoder: Encoder, value: Creative) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        val stringSerializer = String.serializer()
        // All three elements are written on every call, nulls included, which keeps the output
        // acceptable to deserialize's all-required check.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, stringSerializer, value.id)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, stringSerializer, value.adId)
        compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            universalAdIdSerializer(),
            value.universalAdId,
        )
        compositeEncoder.endStructure(descriptor)
    }
}
