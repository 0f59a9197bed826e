/*
 * Turns a cue-exit player event into JSON-ready output by copying its cue's start, end, text,
 * HTML, image and VTT properties into a CueEventSurrogate and encoding that, so the written shape
 * is exactly the surrogate's.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object CueExitSerializer: KSerializer<PlayerEvent.CueExit> {
    /**
     * Reuses the surrogate's element layout under a new serial name, so formats see the same
     * elements that serialize writes.
     */
    override val descriptor: SerialDescriptor =
        SerialDescriptor("PlayerEvent.CueExit", CueEventSurrogate.serializer().descriptor)

    override fun serialize(encoder: Encoder, value: PlayerEvent.CueExit) {
        val mapped = CueEventSurrogate(
            start = value.cue.start,
            end = value.cue.end,
            text = value.cue.text,
            html = value.cue.html,
            image = value.cue.image,
            vtt = CueMapper.toVttProperties(value.cue),
        )

        // The surrogate's image and vtt fields are contextual, so serializers for Bitmap and
        // VttProperties must be registered in the encoder's serializers module, or encoding fails.
        encoder.encodeSerializableValue(CueEventSurrogate.serializer(), mapped)
    }

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing PlayerEvent.CueExit not implemented")
    }
}
