/*
 * Writes the cast-playing event as an empty structure and reads it back only from one. No element
 * is ever encoded, and any element found while decoding is rejected. The suppression at the top of
 * the file gives access to the internal PluginGeneratedSerialDescriptor constructor.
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
internal object CastPlayingSerializer : KSerializer<PlayerEvent.CastPlaying> {
    /**
     * An element count of 0 means encoders write the class name with no properties.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.bitmovin.player.api.event.PlayerEvent.CastPlaying",
            null,
            0)

    override fun deserialize(decoder: Decoder): PlayerEvent.CastPlaying {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // In sequential mode there is nothing to read. Otherwise the loop runs until DECODE_DONE,
        // and it throws on the first field it meets.
        if (compositeDecoder.decodeSequentially()) {} else while(true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return PlayerEvent.CastPlaying(

        )
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastPlaying) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
