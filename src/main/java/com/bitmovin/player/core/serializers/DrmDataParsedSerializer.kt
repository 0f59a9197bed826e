/*
 * Encodes and decodes SourceEvent.DrmDataParsed as a structure with a single element, "data", at
 * index 0. The DrmData value inside is handled through a ContextualSerializer, so the serializer
 * registered for DrmData in the format's serializers module does the actual work. Decoding follows
 * one of two paths. If the decoder allows sequential decoding, it reads index 0 directly.
 * Otherwise it loops over element indices until DECODE_DONE. In both cases it records whether
 * "data" was seen and throws MissingFieldException if it was not.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.event.SourceEvent
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
internal object DrmDataParsedSerializer : KSerializer<SourceEvent.DrmDataParsed> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.DrmDataParsed") {
            // No fallback serializer is passed, so the element's serializer must come from the
            // format's serializers module.
            element("data", ContextualSerializer(DrmData::class, null, emptyArray()).descriptor)
        }

    override fun deserialize(decoder: Decoder): SourceEvent.DrmDataParsed {
        val structure = decoder.beginStructure(descriptor)
        var _data: DrmData? = null
        var _dataSet = false
        // Sequential mode means the format promises all elements in descriptor order, so index 0
        // is read without asking for an index first.
        if (structure.decodeSequentially()) {
            _data = structure.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(DrmData::class, null, emptyArray()),
                null
            )
            _dataSet = true
        } else {
            loop@ while (true) {
                val idx = structure.decodeElementIndex(descriptor)
                when (idx) {
                    0 -> {
                        // If "data" appears more than once, the previous value is passed as the
                        // old value and the last decoded one wins.
                        _data = structure.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(DrmData::class, null, emptyArray()),
                            _data
                        )
                        _dataSet = true
                    }
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw SerializationException("An unknown field for index $idx")
                }
            }
        }
        structure.endStructure(descriptor)
        // The flag, not a null check, decides whether the field was present.
        if (!_dataSet) {
            throw MissingFieldException("data", descriptor.serialName)
        }

        // _data was assigned a non-null result whenever _dataSet became true, so this cannot fail
        // once the check above passes.
        return SourceEvent.DrmDataParsed(_data!!)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.DrmDataParsed) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(
            descriptor,
            0,
            ContextualSerializer(DrmData::class, null, emptyArray()),
            value.data
        )
        composite.endStructure(descriptor)
    }
}
