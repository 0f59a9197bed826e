/*
 * Writes the field-less TimeShifted event as an empty structure and rebuilds it from one. The
 * descriptor declares zero elements, so encoding emits only the begin and end markers, and
 * decoding accepts nothing but an immediate end.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object TimeShiftedSerializer : KSerializer<PlayerEvent.TimeShifted> {
    /**
     * With zero declared elements, no element index that a decoder reports can belong to this
     * type.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.TimeShifted", null, 0)

    override fun serialize(encoder: Encoder, value: PlayerEvent.TimeShifted) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.TimeShifted {
        decoder.decodeStructure(descriptor) {
            // The event has no fields, so any element index other than "done" is unknown
            if (!decodeSequentially()) {
                // In non-sequential mode a single index is read: DECODE_DONE passes, and any other
                // index throws.
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
        }
        // A new instance is returned every time, since nothing read from the input can affect it.
        return PlayerEvent.TimeShifted()
    }
}
