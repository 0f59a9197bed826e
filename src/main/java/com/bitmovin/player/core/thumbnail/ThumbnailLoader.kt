package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.util.Resolution

/**
 * Loads the file of a thumbnail track or image playlist.
 */
internal interface ThumbnailLoader {
    suspend fun load(url: String): ThumbnailLoaderResult
}

/**
 * The thumbnails that the cues of a WebVTT thumbnail track give.
 */
internal sealed class CueResult {
    data class Loaded(val thumbnails: List<Thumbnail>) : CueResult()
}

internal object ThumbnailSource {
    /**
     * The thumbnails of one HLS image stream, whose tiles have the [resolution].
     */
    data class ThumbnailStreamInfo(val thumbnails: List<Thumbnail>, val resolution: Resolution)
}
