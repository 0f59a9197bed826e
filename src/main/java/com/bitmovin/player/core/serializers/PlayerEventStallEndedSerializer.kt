/*
 * Converts PlayerEvent.StallEnded, which carries no data, to and from an empty structure. The
 * descriptor declares zero elements. serialize opens and closes a structure with nothing inside,
 * and deserialize accepts only an immediately empty structure before returning a new instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object PlayerEventStallEndedSerializer : KSerializer<PlayerEvent.StallEnded> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.StallEnded", null, 0)

    override fun serialize(encoder: Encoder, value: PlayerEvent.StallEnded) {
        val composite = encoder.beginStructure(descriptor)
        composite.endStructure(descriptor)
    }

    /**
     * A sequential decoder has no elements to read. Otherwise a single index query must return -1,
     * since any element index is rejected with UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): PlayerEvent.StallEnded {
        val composite = decoder.beginStructure(descriptor)
        if (!composite.decodeSequentially()) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return PlayerEvent.StallEnded()
    }
}
