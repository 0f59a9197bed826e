/*
 * Encodes DrmData as a two-element structure: "data" is a byte array at index 0 and "type" is the
 * DrmData.Type value at index 1. Decoding reads both in order when the decoder supports sequential
 * decoding. Otherwise it loops over element indices, so the fields may arrive in any order. Each
 * field has its own "set" flag. After endStructure, the names of all absent fields are collected
 * into a single MissingFieldException. serialize writes the elements in index order.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.DrmData
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

@OptIn(ExperimentalSerializationApi::class)
internal object DrmDataSerializer : KSerializer<DrmData> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.drm.DrmData") {
            element("data", ByteArraySerializer().descriptor)
            // serializer<DrmData.Type>() resolves the generated serializer for the Type class
            // through its reified type.
            element("type", serializer<DrmData.Type>().descriptor)
        }

    override fun deserialize(decoder: Decoder): DrmData {
        val structure = decoder.beginStructure(descriptor)
        var _data: ByteArray? = null
        var _dataSet = false
        var _type: DrmData.Type? = null
        var _typeSet = false

        if (structure.decodeSequentially()) {
            _data = structure.decodeSerializableElement(descriptor, 0, ByteArraySerializer(), null)
            _dataSet = true
            _type = structure.decodeSerializableElement(descriptor, 1, serializer<DrmData.Type>(), null)
            _typeSet = true
        } else {
            loop@ while (true) {
                when (val idx = structure.decodeElementIndex(descriptor)) {
                    0 -> {
                        // A repeated key passes the earlier value as the old value, so the last
                        // occurrence is kept.
                        _data = structure.decodeSerializableElement(descriptor, 0, ByteArraySerializer(), _data)
                        _dataSet = true
                    }
                    1 -> {
                        _type = structure.decodeSerializableElement(descriptor, 1, serializer<DrmData.Type>(), _type)
                        _typeSet = true
                    }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw SerializationException("An unknown field for index $idx")
                }
            }
        }
        structure.endStructure(descriptor)
        // All missing fields are reported together. For example, input with only "type" yields
        // ["data"], and empty input yields ["data", "type"].
        if (!_dataSet || !_typeSet) {
            val missingFields = listOfNotNull(
                "data".takeIf { !_dataSet },
                "type".takeIf { !_typeSet }
            )
            throw MissingFieldException(missingFields, descriptor.serialName)
        }

        return DrmData(_data!!, _type!!)
    }

    override fun serialize(encoder: Encoder, value: DrmData) {
        val composite = encoder.beginStructure(descriptor)
        // Indices here must match the element order declared in the descriptor: 0 for data and 1
        // for type.
        composite.encodeSerializableElement(descriptor, 0, ByteArraySerializer(), value.data)
        composite.encodeSerializableElement(descriptor, 1, serializer<DrmData.Type>(), value.type)
        composite.endStructure(descriptor)
    }
}
