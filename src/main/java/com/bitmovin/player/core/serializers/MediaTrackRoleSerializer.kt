/*
 * Converts MediaTrackRole to and from a three-element structure: a required schemeIdUri string
 * plus optional, nullable value and id strings. serialize writes elements by descriptor index.
 * deserialize records each received index in a bit mask and checks that schemeIdUri arrived. It
 * then replaces absent optional elements with null before constructing the role.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.MediaTrackRole
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object MediaTrackRoleSerializer : GeneratedSerializer<MediaTrackRole> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.media.MediaTrackRole", this, 3).apply {
            addElement("schemeIdUri", false)
            addElement("value", true)
            addElement("id", true)
        }

    /**
     * The order matches the descriptor, and the nullable wrappers let elements 1 and 2 carry
     * explicit nulls.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer().nullable, String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: MediaTrackRole) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.schemeIdUri)
        // A null value is left out unless the format encodes defaults, in which case an explicit
        // null is written.
        if (composite.shouldEncodeElementDefault(descriptor, 1) ||
            value.value != null
        ) {
            // String.serializer() is the non-null element serializer, and the nullable encode call
            // handles a null value itself.
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.value)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) ||
            value.id != null
        ) {
            composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.id)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MediaTrackRole {
        var seen1 = 0
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        val composite = decoder.beginStructure(descriptor)
        // Sequential formats supply all three elements in order, so the mask is set to 7 directly.
        if (composite.decodeSequentially()) {
            local0 = composite.decodeStringElement(descriptor, 0)
            local1 = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
            local2 = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), local2)
            seen1 = 7
        } else {
            var input = true
            while (input) {
                // Keyed formats may send elements in any order or omit the optional ones. An index
                // of -1 ends the loop, and unknown indices throw.
                val index = composite.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> input = false

                    0 -> {
                        local0 = composite.decodeStringElement(descriptor, 0)
                        seen1 = seen1 or 1
                    }

                    1 -> {
                        local1 = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
                        seen1 = seen1 or 2
                    }

                    2 -> {
                        local2 = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), local2)
                        seen1 = seen1 or 4
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // Only bit 1 (schemeIdUri) is mandatory. For example, seen1 = 6 means value and id arrived
        // but schemeIdUri did not, so decoding fails.
        if (1 != (seen1 and 1)) {
            throwMissingFieldException(seen1, 1, descriptor)
        }
        // Optional elements absent from the input become null
        val value = if ((seen1 and 2) == 0) null else local1
        val id = if ((seen1 and 4) == 0) null else local2
        // local0 is non-null here because bit 1 is set only after decodeStringElement has assigned
        // it.
        return MediaTrackRole(local0!!, value, id)
    }
}
