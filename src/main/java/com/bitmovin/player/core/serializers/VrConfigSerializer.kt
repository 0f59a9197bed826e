/*
 * Reads and writes a VrConfig as a six-element structure in which every element is optional and
 * has a default. Decoding tracks which elements were present as bits in index and, after the
 * structure closes, replaces each absent one with its default before building the config. Encoding
 * writes an element only when the format asks for defaults or the value differs from that same
 * default. The defaults therefore appear twice, so deserialize and serialize must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object VrConfigSerializer : GeneratedSerializer<VrConfig> {
    /**
     * Element positions 0 to 5 fix both the decode branches and the bit each one sets, which is 1
     * shifted left by the position.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.vr.VrConfig", this, 6).apply {
            addElement("contentType", true)
            addElement("stereo", true)
            addElement("startPosition", true)
            addElement("viewingDirectionChangeEventInterval", true)
            addElement("viewingDirectionChangeThreshold", true)
            addElement("viewingWindow", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        VrContentType.Companion.serializer().nullable,
        Boolean.serializer(),
        Double.serializer(),
        Double.serializer(),
        Double.serializer(),
        ContextualSerializer(VrViewingWindowConfig::class, null, emptyArray()),
    )

    override fun deserialize(decoder: Decoder): VrConfig {
        var index = 0
        var contentType: VrContentType? = null
        // These initial values are placeholders only; the bitmask decides what reaches the
        // constructor, not these values.
        var isStereo = false
        var doubleValue1 = 0.0
        var doubleValue2 = 0.0
        var doubleValue3 = 0.0
        var viewingWindow: VrViewingWindowConfig? = null

        decoder.decodeStructure(descriptor) {
            // In sequential mode all six elements are read in order and index becomes 63, with
            // every bit set, so no defaults are applied.
            if (decodeSequentially()) {
                contentType = decodeNullableSerializableElement(
                    descriptor,
                    0,
                    VrContentType.Companion.serializer(),
                    null,
                )
                isStereo = decodeBooleanElement(descriptor, 1)
                doubleValue1 = decodeDoubleElement(descriptor, 2)
                doubleValue2 = decodeDoubleElement(descriptor, 3)
                doubleValue3 = decodeDoubleElement(descriptor, 4)
                viewingWindow = decodeSerializableElement(
                    descriptor,
                    5,
                    ContextualSerializer(VrViewingWindowConfig::class, null, emptyArray()),
                    null,
                )
                index = 63
            } else {
                var flag = true
                while (flag) {
                    // Each decoded element ORs in its own bit. For example, input holding only
                    // stereo and the threshold yields 2 or 16 = 18, so content type, start
                    // position, interval and viewing window fall back to None, 0.0, 0.25 and a
                    // default window.
                    when (val decodeElementIndex = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> flag = false
                        0 -> {
                            // Content type uses a nullable element decoder, so an explicit null is
                            // accepted and kept as null, because its bit is then set.
                            contentType =
                                decodeNullableSerializableElement(
                                    descriptor,
                                    0,
                                    VrContentType.Companion.serializer(),
                                    contentType,
                                )
                            index = index or 1
                        }
                        1 -> {
                            isStereo = decodeBooleanElement(descriptor, 1)
                            index = index or 2
                        }
                        2 -> {
                            doubleValue1 = decodeDoubleElement(descriptor, 2)
                            index = index or 4
                        }
                        3 -> {
                            doubleValue2 = decodeDoubleElement(descriptor, 3)
                            index = index or 8
                        }
                        4 -> {
                            doubleValue3 = decodeDoubleElement(descriptor, 4)
                            index = index or 16
                        }
                        5 -> {
                            viewingWindow = decodeSerializableElement(
                                descriptor,
                                5,
                                ContextualSerializer(VrViewingWindowConfig::class, null, emptyArray()),
                                viewingWindow,
                            )
                            index = index or 32
                        }
                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
            }
        }
        // Elements that were not decoded fall back to their defaults
        return VrConfig(
            if (index and 1 == 0) VrContentType.None else contentType,
            if (index and 2 == 0) false else isStereo,
            if (index and 4 == 0) 0.0 else doubleValue1,
            if (index and 8 == 0) 0.25 else doubleValue2,
            if (index and 16 == 0) 5.0 else doubleValue3,
            if (index and 32 == 0) VrViewingWindowConfig() else viewingWindow!!,
        )
    }

    override fun serialize(encoder: Encoder, value: VrConfig) {
        encoder.encodeStructure(descriptor) {
            // Each element is skipped when it equals its decode-side default, unless the encoder
            // requests defaults through shouldEncodeElementDefault; an unchanged config may
            // therefore encode as an empty structure and still decode back to the same values.
            if (shouldEncodeElementDefault(descriptor, 0) || value.vrContentType !=
                VrContentType.None
            ) {
                encodeNullableSerializableElement(
                    descriptor,
                    0,
                    VrContentType.Companion.serializer(),
                    value.vrContentType,
                )
            }
            // Stereo is written only when it is true or when defaults are requested, because false
            // is its default.
            if (shouldEncodeElementDefault(descriptor, 1) || value.isStereo) {
                encodeBooleanElement(descriptor, 1, value.isStereo)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.startPosition.compareTo(0.0) != 0) {
                encodeDoubleElement(descriptor, 2, value.startPosition)
            }
            // An interval of exactly 0.25 or a threshold of exactly 5.0 is omitted, matching the
            // fallbacks used when bits 8 and 16 are clear.
            if (shouldEncodeElementDefault(descriptor, 3) ||
                value.viewingDirectionChangeEventInterval.compareTo(0.25) != 0
            ) {
                encodeDoubleElement(descriptor, 3, value.viewingDirectionChangeEventInterval)
            }
            if (shouldEncodeElementDefault(descriptor, 4) ||
                value.viewingDirectionChangeThreshold.compareTo(5.0) != 0
            ) {
                encodeDoubleElement(descriptor, 4, value.viewingDirectionChangeThreshold)
            }
            // The viewing window is compared with a newly built default VrViewingWindowConfig, so
            // skipping depends on that type's equality matching the default created in
            // deserialize.
            if (shouldEncodeElementDefault(descriptor, 5) || value.viewingWindow !=
                VrViewingWindowConfig()
            ) {
                encodeSerializableElement(
                    descriptor,
                    5,
                    ContextualSerializer(VrViewingWindowConfig::class, null, emptyArray()),
                    value.viewingWindow,
                )
            }
        }
    }
}
