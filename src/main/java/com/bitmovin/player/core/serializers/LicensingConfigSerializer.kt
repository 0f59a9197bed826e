/*
 * Maps LicensingConfig to and from a structure with one optional integer element, delay, by hand.
 * Decoding accepts formats that read elements in order or by index, and treats an absent delay as
 * 0. Encoding uses the same default: a delay of 0 is dropped unless the format asks for defaults.
 * The result is that 0 and a missing field mean the same thing in both directions.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.LicensingConfig
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
internal object LicensingConfigSerializer : KSerializer<LicensingConfig> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.LicensingConfig") {
        element<Int>("delay", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): LicensingConfig = decoder.decodeStructure(descriptor) {
        var delay: Int? = null
        // Formats that decode sequentially supply every element in declared order, so index 0 is
        // read directly without asking for indices.
        if (decodeSequentially()) {
            delay = decodeIntElement(descriptor, 0)
        } else {
            // Otherwise elements arrive by index until DECODE_DONE, and any index other than 0 is
            // rejected with a SerializationException.
            loop@ while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> delay = decodeIntElement(descriptor, 0)
                    else -> throw SerializationException("Unexpected index: $index")
                }
            }
        }
        // A missing delay becomes 0; for example, an empty object {} decodes to delay 0.
        LicensingConfig(
            delay = delay ?: 0,
        )
    }

    /**
     * shouldEncodeElementDefault is true when the format is set to encode defaults, which forces a
     * zero delay to be written.
     */
    override fun serialize(encoder: Encoder, value: LicensingConfig) {
        encoder.encodeStructure(descriptor) {
            // The delay is only written when it differs from its default
            if (shouldEncodeElementDefault(descriptor, 0) || value.delay != 0) {
                encodeIntElement(descriptor, 0, value.delay)
            }
        }
    }
}
