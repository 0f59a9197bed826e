/*
 * Converts BufferConfig to and from a structure with three optional elements: a nested audio and
 * video config, a startup threshold and a restart threshold. Element indices 0, 1 and 2 follow the
 * descriptor order, and deserialize and serialize both address elements by these indices. Decoding
 * fills any absent element with a default. Encoding leaves out an element equal to that same
 * default unless the format asks for defaults, so a value that was left out still decodes back
 * unchanged. The nested element goes through a contextual serializer, which the format's
 * serializers module resolves at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.buffer.BufferMediaTypeConfig

import kotlinx.serialization.ContextualSerializer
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

/**
 * Opts in to the experimental encoder and decoder calls used below, such as decodeSequentially and
 * shouldEncodeElementDefault.
 */
@OptIn(ExperimentalSerializationApi::class)
internal object BufferConfigSerializer : KSerializer<BufferConfig> {

    /**
     * The position of each element here sets the index used in deserialize and serialize, so
     * reordering these lines means changing every index below; isOptional lets formats accept
     * input that lacks an element.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.buffer.BufferConfig") {
        element("audioAndVideo", ContextualSerializer(BufferMediaTypeConfig::class).descriptor, isOptional = true)
        element<Double>("startupThreshold", isOptional = true)
        element<Double>("restartThreshold", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): BufferConfig {
        var audioAndVideo: BufferMediaTypeConfig? = null
        var startupThreshold: Double? = null
        var restartThreshold: Double? = null

        decoder.decodeStructure(descriptor) {
            // Sequential decoding is for formats that promise every element in descriptor order,
            // so each one is read at its fixed index without asking the decoder which element
            // comes next.
            if (decodeSequentially()) {
                audioAndVideo = decodeSerializableElement(descriptor, 0, ContextualSerializer(BufferMediaTypeConfig::class))
                startupThreshold = decodeDoubleElement(descriptor, 1)
                restartThreshold = decodeDoubleElement(descriptor, 2)
            } else {
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        // The value decoded so far is passed as the previous value, for a decoder
                        // that sees this key more than once.
                        0 -> audioAndVideo = decodeSerializableElement(
                            descriptor,
                            index,
                            ContextualSerializer(BufferMediaTypeConfig::class),
                            audioAndVideo,
                        )
                        1 -> startupThreshold = decodeDoubleElement(descriptor, index)
                        2 -> restartThreshold = decodeDoubleElement(descriptor, index)
                        // A repeated threshold key simply overwrites the earlier value; for
                        // example, input holding only startupThreshold 3.0 yields 3.0, the default
                        // audio and video config, and restartThreshold 5.0.
                        CompositeDecoder.DECODE_DONE -> break@loop
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // Elements that were not present fall back to the BufferConfig defaults
        return BufferConfig(
            audioAndVideo = audioAndVideo ?: BufferMediaTypeConfig(),
            startupThreshold = startupThreshold ?: 2.5,
            restartThreshold = restartThreshold ?: 5.0,
        )
    }

    override fun serialize(encoder: Encoder, value: BufferConfig) {
        encoder.encodeStructure(descriptor) {
            // Without encoded defaults, the element is written only when it differs by equals from
            // a freshly built BufferMediaTypeConfig.
            if (shouldEncodeElementDefault(descriptor, 0) || value.audioAndVideo != BufferMediaTypeConfig()) {
                encodeSerializableElement(descriptor, 0, ContextualSerializer(BufferMediaTypeConfig::class), value.audioAndVideo)
            }

            // Double.compareTo is used rather than !=, so NaN counts as differing from 2.5 and is
            // written, and -0.0 is also written; exactly 2.5 is left out and restored by the 2.5
            // fallback on decode.
            if (shouldEncodeElementDefault(descriptor, 1) || value.startupThreshold.compareTo(2.5) != 0) {
                encodeDoubleElement(descriptor, 1, value.startupThreshold)
            }

            if (shouldEncodeElementDefault(descriptor, 2) || value.restartThreshold.compareTo(5.0) != 0) {
                encodeDoubleElement(descriptor, 2, value.restartThreshold)
            }
        }
    }
}
