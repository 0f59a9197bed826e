/*
 * The outcome of parsing one thumbnail playlist: either the thumbnails it describes or a warning
 * saying why it was rejected.
 */
package com.bitmovin.player.core.thumbnails

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.Thumbnail

internal sealed class ThumbnailResult {
    data class Success(val thumbnails: List<Thumbnail>) : ThumbnailResult()
    data class Failure(val warning: SourceEvent.Warning) : ThumbnailResult()
}
