/*
 * Converts SubtitleTrack to and from SubtitleTrackSurrogate in both directions, so a track is
 * always encoded in the surrogate's shape.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer of [SubtitleTrack].
 */
internal object SubtitleTrackSerializer : KSerializer<SubtitleTrack> {
    /**
     * Reuses the surrogate's descriptor so formats see exactly the surrogate's fields.
     */
    override val descriptor = SubtitleTrackSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): SubtitleTrack {
        return decoder.decodeSerializableValue(SubtitleTrackSurrogate.serializer()).run {
            // Arguments are positional, so this order must follow the SubtitleTrack constructor.
            SubtitleTrack(url, mimeType, label, id, default, lang, isForced, roles)
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: SubtitleTrack,
    ) {
        encoder.encodeSerializableValue(
            SubtitleTrackSurrogate.serializer(),
            value.run {
                // Positional arguments must follow the surrogate's constructor order, which
                // differs from the order above.
                SubtitleTrackSurrogate(
                    language,
                    mimeType,
                    isForced,
                    url,
                    label,
                    id,
                    isDefault,
                    roles,
                )
            },
        )
    }
}
