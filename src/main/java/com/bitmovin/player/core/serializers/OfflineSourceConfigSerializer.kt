/*
 * Maps OfflineSourceConfig to and from the serializable OfflineSourceConfig2 surrogate, whose
 * descriptor it also exposes. Serializing copies every listed property, taking the cache directory
 * and state file from the config. Deserializing rebuilds the config only from the URL and type,
 * the DRM id, the two stored paths and the offline restriction flag.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.offline.OfflineSourceConfig
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object OfflineSourceConfigSerializer : KSerializer<OfflineSourceConfig> {
    override val descriptor: SerialDescriptor = OfflineSourceConfig2.serializer().descriptor

    override fun deserialize(decoder: Decoder): OfflineSourceConfig {
        val surrogate = decoder.decodeSerializableValue(OfflineSourceConfig2.serializer())
        // SourceTypeResolver supplies the URL and source type from the surrogate's fields.
        val (url, type) = SourceTypeResolver.resolve(surrogate)

        // Throws NullPointerException when cacheDir or stateFile decodes as null, since both are
        // unwrapped with !! before the File objects are built.
        return OfflineSourceConfig(
            url,
            type,
            surrogate.drmId,
            File(surrogate.cacheDir!!),
            File(surrogate.stateFile!!),
            surrogate.isRestrictToOffline,
        )
    }

    override fun serialize(encoder: Encoder, value: OfflineSourceConfig) {
        val surrogate = OfflineSourceConfig2(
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
            drmId = value.drmId,
            cacheDirectory = value.cacheDirectory,
            trackStateFile = value.trackStateFile,
            isRestrictToOffline = value.isRestrictToOffline,
        )
        encoder.encodeSerializableValue(OfflineSourceConfig2.serializer(), surrogate)
    }
}
