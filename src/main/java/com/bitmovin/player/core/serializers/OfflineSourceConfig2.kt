/*
 * Describes an offline source configuration as a serializable surrogate and passes url, type,
 * poster, persistent-poster flag and source options to SourceConfigSurrogateBase. Transient
 * constructor parameters are never encoded and take their defaults when decoded. The cache
 * directory and track state file appear in the output only as absolute path strings held in
 * derived properties. DRM uses DrmConfigSerializer, while subtitle, thumbnail and VR values are
 * resolved through contextual serializers at runtime.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrConfig
import kotlinx.serialization.Contextual
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.io.File

/**
 * The serial name is written as the type identifier, independent of this class name; a VR value
 * equal to the default VrConfig() is omitted from output.
 */
@Serializable
@SerialName("com.bitmovin.player.json.serializers.OfflineSourceConfigSurrogate")
internal class OfflineSourceConfig2(
    @Transient private val url: String = "",
    @Transient private val type: SourceType = SourceType.Progressive,
    override val title: String?,
    override val description: String? = null,
    val poster: String? = null,
    val isPersistentPoster: Boolean = false,
    @Transient private val sourceOptions: SourceOptions? = null,
    override val subtitleTracks: List<@Contextual SubtitleTrack> = emptyList(),
    @Contextual override val thumbnailTrack: ThumbnailTrack?,
    @Serializable(with = DrmConfigSerializer::class) override val drm: DrmConfig? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER) @Contextual override val vr: VrConfig = VrConfig(),
    override val videoCodecPriority: List<String> = emptyList(),
    override val audioCodecPriority: List<String> = emptyList(),
    override val metadata: Map<String, String>? = null,
    @SerialName("drm_key") val drmId: ByteArray?,
    @Transient private val cacheDirectory: File? = null,
    @Transient private val trackStateFile: File? = null,
    @SerialName("restrict_to_offline") val isRestrictToOffline: Boolean
) : SourceConfigSurrogateBase(
    url,
    type,
    poster,
    isPersistentPoster,
    sourceOptions
) {
    /**
     * Null when no cache directory is given, so the File itself never reaches the encoder.
     */
    @SerialName("cache_dir")
    val cacheDir: String? = cacheDirectory?.absolutePath

    /**
     * Holds the absolute path of trackStateFile, or null when that file is absent.
     */
    @SerialName("state_file")
    val stateFile: String? = trackStateFile?.absolutePath
}
