/*
 * Reads and writes a LicenseValidated event as a one-element structure whose only required
 * element, data, carries LicenseData through a contextual serializer taken from the format's
 * serializers module. The index flag starts at 0 and becomes 1 once data is decoded by either the
 * sequential or the indexed path. After the structure closes, a flag other than 1 raises a
 * missing-field error; otherwise the event is built from the decoded data. Encoding writes data
 * unconditionally.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.LicenseData
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object LicenseValidatedSerializer : GeneratedSerializer<PlayerEvent.LicenseValidated> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.LicenseValidated", this, 1).apply {
            addElement("data", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(LicenseData::class, null, emptyArray()))

    override fun deserialize(decoder: Decoder): PlayerEvent.LicenseValidated {
        var index = 0
        var licenseData: LicenseData? = null
        decoder.decodeStructure(descriptor) {
            // Sequential decoding skips index lookups and reads element 0 straight away, since the
            // decoder promises declaration order.
            if (decodeSequentially()) {
                licenseData = decodeSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(LicenseData::class, null, emptyArray()),
                    null,
                )
                index = 1
            } else {
                var flag = true
                while (flag) {
                    // The loop ends on DECODE_DONE; index 0 fills data, and every other index
                    // throws UnknownFieldException, so data is the only element accepted.
                    when (val decodeElementIndex = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> flag = false
                        0 -> {
                            licenseData = decodeSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(LicenseData::class, null, emptyArray()),
                                licenseData,
                            )
                            index = 1
                        }
                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
            }
        }
        // Checked after the structure has been closed
        if (1 != index) {
            throwMissingFieldException(index, 1, descriptor)
        }
        // Reached only when index is 1, that is, after element 0 was decoded on one of the two
        // paths.
        return PlayerEvent.LicenseValidated(licenseData!!)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.LicenseValidated) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(LicenseData::class, null, emptyArray()),
                value.data,
            )
        }
    }
}
