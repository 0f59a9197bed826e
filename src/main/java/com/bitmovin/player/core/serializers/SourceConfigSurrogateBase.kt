/*
 * Builds the serializable shape of a source configuration from its URL, type, poster and options.
 * The constructor copies the URL into exactly one of the dash, hls, smooth or progressive keys,
 * chosen by the type. It also moves poster persistence and the start offset settings into the
 * nested options container. The raw inputs are kept in transient fields, so only the four URL keys
 * and options appear in the output.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.bitmovin.player.json.serializers.SourceConfigSurrogateBase")
internal sealed class SourceConfigSurrogateBase {
    abstract val title: String?
    abstract val description: String?
    abstract val subtitleTracks: List<SubtitleTrack>
    abstract val thumbnailTrack: ThumbnailTrack?
    abstract val drm: DrmConfig?
    abstract val vr: VrConfig
    abstract val videoCodecPriority: List<String>
    abstract val audioCodecPriority: List<String>
    abstract val metadata: Map<String, String>?

    @Transient
    private var url: String? = null

    @Transient
    private var type: SourceType? = null

    @Transient
    private var posterString: String? = null

    @Transient
    private var isPersistentPoster: Boolean = false

    @Transient
    private var sourceOptions: SourceOptions? = null

    @SerialName("dash")
    var dashUrl: String? = null
        private set

    @SerialName("hls")
    var hlsUrl: String? = null
        private set

    @SerialName("smooth")
    var smoothUrl: String? = null
        private set

    @SerialName("progressive")
    var progressiveUrl: String? = null
        private set

    constructor(
        url: String?,
        type: SourceType?,
        posterString: String?,
        isPersistentPoster: Boolean,
        sourceOptions: SourceOptions?,
    ) {
        this.url = url
        this.type = type
        this.posterString = posterString
        this.isPersistentPoster = isPersistentPoster
        this.sourceOptions = sourceOptions

        // A null type leaves all four URL keys null, so the output carries no URL.
        when (type) {
            SourceType.Progressive -> progressiveUrl = url
            SourceType.Smooth -> smoothUrl = url
            SourceType.Hls -> hlsUrl = url
            SourceType.Dash -> dashUrl = url
            else -> {}
        }

        // Persistence is copied only when a poster exists; otherwise the container keeps its own
        // default.
        if (posterString != null) {
            startOptions.persistentPoster = isPersistentPoster
        }

        if (sourceOptions != null) {
            startOptions.startOffset = sourceOptions.startOffset
            startOptions.startOffsetTimelineReference = sourceOptions.startOffsetTimelineReference
        }
    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, so the writes to startOptions there go to this fresh container.
     */
    @SerialName("options")
    var startOptions: SourceOptionsContainer = SourceOptionsContainer()
        private set
}
