/*
 * Converts the cast-playback-finished player event, which has no arguments, to and from an empty
 * structure. Serialize opens a structure and closes it without writing anything. Deserialize
 * accepts only a structure with no elements and builds a new event. The file-level suppression
 * lets this file call the library's internal descriptor constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object CastPlaybackFinishedSerializer : KSerializer<PlayerEvent.CastPlaybackFinished> {
    /**
     * Declares zero elements and no child-serializer provider, so formats see a class with no
     * properties under this serial name.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.bitmovin.player.api.event.PlayerEvent.CastPlaybackFinished",
            null,
            0)

    override fun deserialize(decoder: Decoder): PlayerEvent.CastPlaybackFinished {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Any index other than DECODE_DONE means the input carried a field this event does not
        // have, so decoding fails with UnknownFieldException.
        if (compositeDecoder.decodeSequentially()) {} else while(true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return PlayerEvent.CastPlaybackFinished(

        )
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastPlaybackFinished) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
