/*
 * Maps the inactive player event to a structure with no fields, so its serialized form depends
 * only on the serial name and on how the format writes empty objects. Deserialization reads
 * nothing beyond checking that the structure is empty, and it constructs a new event whenever that
 * check passes.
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
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object InactiveSerializer : KSerializer<PlayerEvent.Inactive> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.Inactive", null, 0)

    override fun deserialize(decoder: Decoder): PlayerEvent.Inactive = decoder.decodeStructure(descriptor) {
        if (!decodeSequentially()) {
            // Any index other than DECODE_DONE means the input has a field that this zero-element
            // descriptor does not declare, which throws UnknownFieldException, while in sequential
            // mode nothing is read at all.
            loop@while(true) {
                when(val i = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(i)
                }
            }
        }
        PlayerEvent.Inactive()
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.Inactive) = encoder.encodeStructure(descriptor) {
    }
}
