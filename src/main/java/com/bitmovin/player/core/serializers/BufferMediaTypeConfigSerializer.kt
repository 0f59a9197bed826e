/*
 * Converts BufferMediaTypeConfig to and from a structure with a single optional double element,
 * forwardDuration. On decode a missing element becomes 50.0, and on encode 50.0 is left out unless
 * the format asks for defaults, so both directions depend on the same default value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.buffer.BufferMediaTypeConfig

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(ExperimentalSerializationApi::class)
internal object BufferMediaTypeConfigSerializer : KSerializer<BufferMediaTypeConfig> {

    /**
     * The lone element sits at index 0, which both deserialize and serialize use.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.buffer.BufferMediaTypeConfig") {
        element<Double>("forwardDuration", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): BufferMediaTypeConfig {
        var forwardDuration: Double? = null

        decoder.decodeStructure(descriptor) {
            // In the sequential path the element is read directly at index 0, so this path needs
            // it to be present.
            if (decodeSequentially()) {
                forwardDuration = decodeDoubleElement(descriptor, 0)
            } else {
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> forwardDuration = decodeDoubleElement(descriptor, index)
                        // Any index other than 0 or DECODE_DONE is rejected with
                        // UnknownFieldException, because the descriptor declares only one element.
                        CompositeDecoder.DECODE_DONE -> break@loop
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // A missing element falls back to the default forward duration
        return BufferMediaTypeConfig(
            forwardDuration = forwardDuration ?: 50.0,
        )
    }

    override fun serialize(encoder: Encoder, value: BufferMediaTypeConfig) {
        encoder.encodeStructure(descriptor) {
            // Using compareTo, a value of 60.0 is written, while exactly 50.0 is left out when
            // defaults are not encoded.
            if (shouldEncodeElementDefault(descriptor, 0) || value.forwardDuration.compareTo(50.0) != 0) {
                encodeDoubleElement(descriptor, 0, value.forwardDuration)
            }
        }
    }
}
