/*
 * Converts a VrViewingDirectionChange event to and from an empty structure. The descriptor
 * declares zero elements, and serialize opens and closes the structure without writing anything.
 * Deserialize consumes the structure and returns a new event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object VrViewingDirectionChangeSerializer : KSerializer<PlayerEvent.VrViewingDirectionChange> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.VrViewingDirectionChange",
        null,
        0,
    )

    override fun deserialize(decoder: Decoder): PlayerEvent.VrViewingDirectionChange {
        decoder.decodeStructure(descriptor) {
            // Sequential decoders need no reads because there are no elements. In the index-driven
            // path one index is requested, and DECODE_DONE is the only accepted answer, so any
            // element index the decoder reports is rejected with UnknownFieldException.
            if (!decodeSequentially()) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {}
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Construction needs no decoded data, so every successful decode yields an equivalent
        // event.
        return PlayerEvent.VrViewingDirectionChange()
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.VrViewingDirectionChange) =
        encoder.encodeStructure(descriptor) {}
}
