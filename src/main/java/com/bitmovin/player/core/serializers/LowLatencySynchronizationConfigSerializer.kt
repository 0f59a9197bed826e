/*
 * Converts LowLatencySynchronizationConfig to and from a three-element structure through the
 * kotlinx.serialization encoder and decoder APIs. The descriptor fixes element names and indices,
 * serialize writes elements by those indices, and deserialize records which indices arrived in a
 * bit mask before building the config. The two threshold elements are optional, with defaults 1.0
 * and 4.0. The playbackRate element must be present when decoding.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object LowLatencySynchronizationConfigSerializer : GeneratedSerializer<LowLatencySynchronizationConfig> {

    /**
     * Indices 0 to 2 here are the same indices used by childSerializers, serialize and
     * deserialize. The boolean marks whether the element may be absent from input.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.live.LowLatencySynchronizationConfig", this, 3).apply {
            addElement("playbackRateThreshold", true)
            addElement("seekThreshold", true)
            addElement("playbackRate", false)
        }

    /**
     * Element serializers are listed in descriptor order, so position 2 must stay the Float
     * serializer for playbackRate.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer(), Double.serializer(), Float.serializer())

    override fun serialize(encoder: Encoder, value: LowLatencySynchronizationConfig) {
        val composite = encoder.beginStructure(descriptor)
        // A threshold equal to its default is skipped unless the format asks for defaults. For
        // example, 1.0 with defaults off writes nothing for index 0, while 1.5 is always written.
        if (composite.shouldEncodeElementDefault(
                descriptor,
                0
            ) || value.playbackRateThreshold.compareTo(1.0) != 0
        ) {
            composite.encodeDoubleElement(descriptor, 0, value.playbackRateThreshold)
        }
        if (composite.shouldEncodeElementDefault(
                descriptor,
                1
            ) || value.seekThreshold.compareTo(4.0) != 0
        ) {
            composite.encodeDoubleElement(descriptor, 1, value.seekThreshold)
        }
        // playbackRate has no default, so it is written every time.
        composite.encodeFloatElement(descriptor, 2, value.playbackRate)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LowLatencySynchronizationConfig {
        var seen1 = 0
        var local0 = 0.0
        var local1 = 0.0
        var local2 = 0f
        val composite = decoder.beginStructure(descriptor)
        // Formats that promise every element in descriptor order are read straight through, so all
        // three bits (7) are set at once.
        if (composite.decodeSequentially()) {
            local0 = composite.decodeDoubleElement(descriptor, 0)
            local1 = composite.decodeDoubleElement(descriptor, 1)
            local2 = composite.decodeFloatElement(descriptor, 2)
            seen1 = 7
        } else {
            var input = true
            while (input) {
                // Elements may arrive in any order. An index of -1 signals the end of the
                // structure, and any index outside 0 to 2 is rejected.
                val index = composite.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> input = false

                    0 -> {
                        local0 = composite.decodeDoubleElement(descriptor, 0)
                        seen1 = seen1 or 1
                    }

                    1 -> {
                        local1 = composite.decodeDoubleElement(descriptor, 1)
                        seen1 = seen1 or 2
                    }

                    2 -> {
                        local2 = composite.decodeFloatElement(descriptor, 2)
                        seen1 = seen1 or 4
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // Bit 4 is playbackRate, and input without it fails even if both thresholds were read. For
        // example, seen1 = 3 triggers the error.
        if (4 != (seen1 and 4)) {
            throwMissingFieldException(seen1, 4, descriptor)
        }
        // Elements absent from the input fall back to their defaults
        val playbackRateThreshold = if ((seen1 and 1) == 0) 1.0 else local0
        val seekThreshold = if ((seen1 and 2) == 0) 4.0 else local1
        // For example, input holding only playbackRate yields seen1 = 4 and a config of 1.0, 4.0
        // and that rate.
        return LowLatencySynchronizationConfig(playbackRateThreshold, seekThreshold, local2)
    }
}
