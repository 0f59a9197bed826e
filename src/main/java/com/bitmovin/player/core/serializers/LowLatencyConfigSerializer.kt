/*
 * Converts a LowLatencyConfig to and from a three-element structure of target latency, catch-up
 * settings and fallback settings. Every element is optional. Deserialize tracks which elements
 * arrived in a bit mask and substitutes defaults for the rest, while serialize skips any element
 * equal to its default unless the format asks for defaults to be encoded. The default values
 * appear in both methods and must stay identical there, or an omitted field would decode to a
 * different value than was encoded. Both synchronization configs go through contextual lookup in
 * the SerializersModule.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object LowLatencyConfigSerializer : GeneratedSerializer<LowLatencyConfig> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.live.LowLatencyConfig",
        this,
        3,
    ).apply {
        // The true flag marks each element optional, which permits both omitting it on write and
        // falling back to a default on read.
        addElement("targetLatency", true)
        addElement("catchupConfig", true)
        addElement("fallbackConfig", true)
    }

    /**
     * With no fallback serializer, the catch-up and fallback elements can only be handled when the
     * SerializersModule registers LowLatencySynchronizationConfig contextually.
     */
    private fun synchronizationConfigSerializer() =
        ContextualSerializer(LowLatencySynchronizationConfig::class, null, emptyArray())

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Double.serializer(), synchronizationConfigSerializer(), synchronizationConfigSerializer())

    override fun deserialize(decoder: Decoder): LowLatencyConfig {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // 0.0 is only a placeholder; if bit 1 stays clear the returned latency is 5.0, not this
        // value.
        var targetLatency = 0.0
        var catchupConfig: LowLatencySynchronizationConfig? = null
        var fallbackConfig: LowLatencySynchronizationConfig? = null
        var seenMask = 0
        // In sequential mode all three elements are read in order, so the mask becomes 7 and no
        // default is applied.
        if (compositeDecoder.decodeSequentially()) {
            targetLatency = compositeDecoder.decodeDoubleElement(descriptor, 0)
            catchupConfig = compositeDecoder.decodeSerializableElement(
                descriptor,
                1,
                synchronizationConfigSerializer(),
                null,
            )
            fallbackConfig = compositeDecoder.decodeSerializableElement(
                descriptor,
                2,
                synchronizationConfigSerializer(),
                null,
            )
            seenMask = 7
        } else {
            loop@ while (true) {
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        targetLatency = compositeDecoder.decodeDoubleElement(descriptor, 0)
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        catchupConfig = compositeDecoder.decodeSerializableElement(
                            descriptor,
                            1,
                            synchronizationConfigSerializer(),
                            catchupConfig,
                        )
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        fallbackConfig = compositeDecoder.decodeSerializableElement(
                            descriptor,
                            2,
                            synchronizationConfigSerializer(),
                            fallbackConfig,
                        )
                        seenMask = seenMask or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Fields that were absent fall back to their default values
        return LowLatencyConfig(
            if ((seenMask and 1) == 0) 5.0 else targetLatency,
            if ((seenMask and 2) == 0) LowLatencySynchronizationConfig(playbackRate = 1.2f) else catchupConfig!!,
            if ((seenMask and 4) == 0) LowLatencySynchronizationConfig(playbackRate = 0.95f) else fallbackConfig!!,
        )
    }

    override fun serialize(encoder: Encoder, value: LowLatencyConfig) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // compareTo tests for an exact match on 5.0. For example, with defaults not encoded, a
        // latency of 5.0 is dropped and later restored by deserialize, while 3.0 is written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.targetLatency.compareTo(5.0) != 0) {
            compositeEncoder.encodeDoubleElement(descriptor, 0, value.targetLatency)
        }
        // Each config is compared with != against a newly built default, so omission depends on
        // how LowLatencySynchronizationConfig defines equality.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) ||
            value.catchupConfig != LowLatencySynchronizationConfig(playbackRate = 1.2f)
        ) {
            compositeEncoder.encodeSerializableElement(
                descriptor,
                1,
                synchronizationConfigSerializer(),
                value.catchupConfig,
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) ||
            value.fallbackConfig != LowLatencySynchronizationConfig(playbackRate = 0.95f)
        ) {
            compositeEncoder.encodeSerializableElement(
                descriptor,
                2,
                synchronizationConfigSerializer(),
                value.fallbackConfig,
            )
        }
        compositeEncoder.endStructure(descriptor)
    }
}
