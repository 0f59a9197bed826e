/*
 * Handles encoding only: each EventMessage field is copied into an EventMessageSurrogate, which is
 * then written with the surrogate's generated serializer. The descriptor is borrowed from that
 * serializer, so the declared schema matches the written output.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.emsg.EventMessage

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EventMessageSerializer : KSerializer<EventMessage> {

    override val descriptor: SerialDescriptor = EventMessageSurrogate.serializer().descriptor

    /**
     * Decoding always throws, and the Nothing return type makes this visible to callers.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing EventMessage not implemented")
    }

    override fun serialize(encoder: Encoder, value: EventMessage) {
        val eventMessageSurrogate = EventMessageSurrogate(
            schemeIdUri = value.schemeIdUri,
            value = value.value,
            durationMs = value.durationMs,
            id = value.id,
            messageData = value.messageData,
            type = value.type,
        )
        encoder.encodeSerializableValue(EventMessageSurrogate.serializer(), eventMessageSurrogate)
    }
}
