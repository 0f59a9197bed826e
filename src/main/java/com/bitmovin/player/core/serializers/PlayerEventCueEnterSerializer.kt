/*
 * Writes a PlayerEvent.CueEnter as a CueEventSurrogate built from the event's cue, so the encoded
 * form is the surrogate's structure. The descriptor reuses the surrogate's descriptor under the
 * serial name PlayerEvent.CueEnter. CueMapper supplies the VTT properties.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PlayerEventCueEnterSerializer : KSerializer<PlayerEvent.CueEnter> {

    override val descriptor: SerialDescriptor =
        SerialDescriptor("PlayerEvent.CueEnter", CueEventSurrogate.serializer().descriptor)

    override fun serialize(encoder: Encoder, value: PlayerEvent.CueEnter) {
        // The surrogate's arguments are positional: start, end, text, html, image, then the mapped
        // VTT properties.
        encoder.encodeSerializableValue(
            CueEventSurrogate.serializer(),
            CueEventSurrogate(
                value.cue.start,
                value.cue.end,
                value.cue.text,
                value.cue.html,
                value.cue.image,
                CueMapper.toVttProperties(value.cue),
            ),
        )
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.CueEnter =
        throw NotImplementedError("Deserializing PlayerEvent.CueEnter not implemented")
}
