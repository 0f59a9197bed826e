package com.bitmovin.player.core.thumbnail

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.util.Resolution

/**
 * The tiles of one image: each tile of [resolution], laid out row by row.
 */
internal data class ThumbnailParams(val resolution: Resolution, val tilesPerRow: Int, val tilesPerColumn: Int)

/**
 * An image at [url] whose tiles cover [duration] seconds from [startTime].
 */
internal data class ThumbnailRequest(val startTime: Double, val duration: Double, val url: String)

internal class ThumbnailFactory {
    /**
     * The tile of the image that shows [requestedTime]; the tiles share the image's time evenly.
     */
    fun createThumbnail(requestedTime: Double, params: ThumbnailParams, request: ThumbnailRequest): Thumbnail {
        val tileCount = params.tilesPerRow * params.tilesPerColumn
        val tileDuration = request.duration / tileCount
        val index = ((requestedTime - request.startTime) / tileDuration).toInt().coerceIn(0, tileCount - 1)
        val start = request.startTime + index * tileDuration
        return Thumbnail(
            start = start,
            end = start + tileDuration,
            x = index % params.tilesPerRow * params.resolution.width,
            y = index / params.tilesPerRow * params.resolution.height,
            width = params.resolution.width,
            height = params.resolution.height,
            uri = Uri.parse(request.url),
            text = request.url,
        )
    }
}
