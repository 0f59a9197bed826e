/*
 * Converts a SourceConfig to and from an intermediate surrogate, so the format only ever sees the
 * surrogate's shape. Decoding reads the surrogate, lets SourceTypeResolver pick the url and
 * SourceType from whichever url field is present, and copies the other fields across. Encoding
 * builds the surrogate from the config and writes it with the same serializer.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.LabelingConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceOptions
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SourceConfigSerializer : KSerializer<SourceConfig> {
    /**
     * Reusing the surrogate's descriptor keeps the declared shape identical to what deserialize
     * and serialize actually read and write.
     */
    override val descriptor: SerialDescriptor = SourceConfigSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): SourceConfig {
        val surrogate = decoder.decodeSerializableValue(SourceConfigSurrogate.serializer())
        // Throws when the surrogate carries none of the four url fields, so a config without any
        // url cannot be decoded.
        val (sourceUrl, sourceType) = SourceTypeResolver.resolve(surrogate)
        // Start options supply poster persistence, which becomes false when absent, and also the
        // offset and timeline reference for SourceOptions; the labeling config is always a fresh
        // default instance and is never decoded.
        return SourceConfig(
            url = sourceUrl,
            type = sourceType,
            title = surrogate.title,
            description = surrogate.description,
            posterSource = surrogate.poster,
            isPosterPersistent = surrogate.startOptions.persistentPoster ?: false,
            subtitleTracks = surrogate.subtitleTracks,
            thumbnailTrack = surrogate.thumbnailTrack,
            drmConfig = surrogate.drm,
            labelingConfig = LabelingConfig(),
            vrConfig = surrogate.vr,
            videoCodecPriority = surrogate.videoCodecPriority,
            audioCodecPriority = surrogate.audioCodecPriority,
            options = SourceOptions(
                surrogate.startOptions.startOffset,
                surrogate.startOptions.startOffsetTimelineReference,
            ),
            metadata = surrogate.metadata,
        )
    }

    override fun serialize(encoder: Encoder, value: SourceConfig) {
        val surrogate = SourceConfigSurrogate(
            url = value.url,
            type = value.type,
            title = value.title,
            description = value.description,
            poster = value.posterSource,
            isPersistentPoster = value.isPosterPersistent,
            sourceOptions = value.options,
            subtitleTracks = value.subtitleTracks,
            thumbnailTrack = value.thumbnailTrack,
            drm = value.drmConfig,
            vr = value.vrConfig,
            videoCodecPriority = value.videoCodecPriority,
            audioCodecPriority = value.audioCodecPriority,
            metadata = value.metadata,
        )

        encoder.encodeSerializableValue(SourceConfigSurrogate.serializer(), surrogate)
    }
}
