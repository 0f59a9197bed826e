/*
 * Serializes LiveConfig with four optional elements, each with a default that writeValue and
 * deserialize must agree on: null for lowLatencyConfig, an empty list for synchronization, -1.0
 * for liveEdgeOffset and -40.0 for minTimeShiftBufferDepth. writeValue skips an element equal to
 * its default unless the format requests defaults. deserialize puts the same default back for
 * every element whose seenMask bit is clear. lowLatencyConfig and the synchronization entries go
 * through contextual serializers with no fallback, so the serializers module must register both
 * types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.SynchronizationConfigEntry
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LiveConfigSerializer : KSerializer<LiveConfig> {
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.live.LiveConfig") {
        // A ContextualSerializer with a null fallback throws SerializationException when the
        // module has no serializer for LowLatencyConfig; the same holds for
        // SynchronizationConfigEntry below.
        element("lowLatencyConfig", ContextualSerializer(LowLatencyConfig::class, null, emptyArray()).descriptor, isOptional = true)
        element("synchronization", ListSerializer(ContextualSerializer(SynchronizationConfigEntry::class, null, emptyArray())).descriptor, isOptional = true)
        element<Double>("liveEdgeOffset", isOptional = true)
        element<Double>("minTimeShiftBufferDepth", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: LiveConfig) {
        writeValue(encoder, value)
    }

    fun writeValue(
        encoder: Encoder,
        value: LiveConfig
    ) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.lowLatencyConfig != null) output.encodeNullableSerializableElement(
            descriptor,
            0,
            ContextualSerializer(LowLatencyConfig::class, null, emptyArray()),
            value.lowLatencyConfig
        )
        // The list is compared structurally, so any empty list counts as the default and is left
        // out, while a list with one or more entries is written.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.synchronization != emptyList<SynchronizationConfigEntry>()) output.encodeSerializableElement(
            descriptor,
            1,
            ListSerializer(ContextualSerializer(SynchronizationConfigEntry::class, null, emptyArray())),
            value.synchronization
        )
        // Double.compareTo is used instead of ==, so a NaN offset never matches the default and is
        // written; an offset of exactly -1.0 is skipped unless defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.liveEdgeOffset.compareTo(-1.0) != 0) output.encodeDoubleElement(descriptor, 2, value.liveEdgeOffset)
        // Same rule with -40.0 as the default: for example, 30.0 is written and -40.0 is left out.
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.minTimeShiftBufferDepth.compareTo(-40.0) != 0) output.encodeDoubleElement(descriptor, 3, value.minTimeShiftBufferDepth)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LiveConfig {
        val output: CompositeDecoder = decoder.beginStructure(descriptor)
        var lowLatencyConfig: LowLatencyConfig?
        // One bit per element that was read; unset elements fall back to their defaults
        var seenMask = 0
        var synchronization: List<SynchronizationConfigEntry>?
        var liveEdgeOffset: Double?
        var minTimeShiftBufferDepth: Double?
        if (output.decodeSequentially()) {
            // Sequential mode reads all four elements in order and sets every bit, so no default
            // is substituted on this path.
            lowLatencyConfig = output.decodeNullableSerializableElement(
                descriptor,
                0,
                ContextualSerializer(LowLatencyConfig::class, null, emptyArray()),
                null
            )
            // The bit is set even when the decoded value is null, so an explicit null and an
            // absent element both end up as null.
            seenMask = seenMask or 1
            synchronization = output.decodeSerializableElement(
                descriptor,
                1,
                ListSerializer(ContextualSerializer(SynchronizationConfigEntry::class, null, emptyArray())),
                null
            )
            seenMask = seenMask or 2
            liveEdgeOffset = output.decodeDoubleElement(descriptor, 2)
            seenMask = seenMask or 4
            minTimeShiftBufferDepth = output.decodeDoubleElement(descriptor, 3)
            seenMask = seenMask or 8
        } else {
            lowLatencyConfig = null
            var decoding = true
            synchronization = null
            liveEdgeOffset = null
            minTimeShiftBufferDepth = null
            while (decoding) {
                // -1 ends the loop, and any index beyond 3 throws UnknownFieldException. The value
                // read so far is passed as previousValue in case an element repeats.
                val index = output.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> decoding = false
                    0 -> {
                        lowLatencyConfig = output.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(LowLatencyConfig::class, null, emptyArray()),
                            lowLatencyConfig
                        )
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        synchronization = output.decodeSerializableElement(
                            descriptor,
                            1,
                            ListSerializer(ContextualSerializer(SynchronizationConfigEntry::class, null, emptyArray())),
                            synchronization
                        )
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        liveEdgeOffset = output.decodeDoubleElement(descriptor, 2)
                        seenMask = seenMask or 4
                    }
                    3 -> {
                        minTimeShiftBufferDepth = output.decodeDoubleElement(descriptor, 3)
                        seenMask = seenMask or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        output.endStructure(descriptor)
        // Each argument takes its default when its bit is clear. For example, input with only
        // liveEdgeOffset 3.0 gives seenMask 4 and yields null, an empty list, 3.0 and -40.0. A set
        // bit means the variable was just assigned, so the !! operators do not fail.
        return LiveConfig(
            if (seenMask and 1 == 0) null
            else lowLatencyConfig,
            if (seenMask and 2 == 0) emptyList()
            else synchronization!!,
            (if (seenMask and 4 == 0) -1.0
            else liveEdgeOffset!!),
            if (seenMask and 8 == 0) -40.0
            else minTimeShiftBufferDepth!!
        )
    }
}
