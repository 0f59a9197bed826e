/*
 * Converts PlayerEvent.Metadata to and from a two-element structure. The first element is the
 * metadata object, whose serializer is looked up at runtime through the serializers module by the
 * Metadata class. The second is a type string. serialize writes both elements in index order,
 * while deserialize accepts them in any order, tracks arrivals in a bit mask and fails unless both
 * are present.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.metadata.Metadata
import kotlinx.serialization.ContextualSerializer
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
internal object PlayerEventMetadataSerializer : GeneratedSerializer<PlayerEvent.Metadata> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Metadata", this, 2).apply {
            addElement("metadata", false)
            addElement("type", false)
        }

    /**
     * The contextual serializer has no fallback and no type arguments. Encoding or decoding
     * therefore fails when the serializers module registers nothing for Metadata.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ContextualSerializer(Metadata::class, null, emptyArray<KSerializer<*>>()), String.serializer())

    override fun serialize(encoder: Encoder, value: PlayerEvent.Metadata) {
        val composite = encoder.beginStructure(descriptor)
        // The same contextual lookup appears here, in childSerializers and in deserialize, so all
        // of them must change together.
        composite.encodeSerializableElement(descriptor, 0, ContextualSerializer(Metadata::class, null, emptyArray<KSerializer<*>>()), value.metadata)
        composite.encodeStringElement(descriptor, 1, value.type)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Metadata {
        var seen1 = 0
        var local0: Metadata? = null
        var local1: String? = null
        val composite = decoder.beginStructure(descriptor)
        // Sequential input yields both elements in order, so the mask is set to 3 (bits 1 and 2)
        // at once.
        if (composite.decodeSequentially()) {
            local0 = composite.decodeSerializableElement(descriptor, 0, ContextualSerializer(Metadata::class, null, emptyArray<KSerializer<*>>()), local0)
            local1 = composite.decodeStringElement(descriptor, 1)
            seen1 = 3
        } else {
            var input = true
            while (input) {
                // An index of -1 ends the structure, and indices other than 0 and 1 throw
                // UnknownFieldException.
                val index = composite.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> input = false
                    0 -> {
                        local0 = composite.decodeSerializableElement(descriptor, 0, ContextualSerializer(Metadata::class, null, emptyArray<KSerializer<*>>()), local0)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        local1 = composite.decodeStringElement(descriptor, 1)
                        seen1 = seen1 or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // Both elements are required. For example, seen1 = 1 means type is missing, and decoding
        // stops here.
        if (3 != (seen1 and 3)) {
            throwMissingFieldException(seen1, 3, descriptor)
        }
        // The mask check ensures both locals were assigned, which the non-null assertions rely on.
        return PlayerEvent.Metadata(local0!!, local1!!)
    }
}
