/*
 * Holds either the image track that was found or the warning saying why none was provided.
 */
package com.bitmovin.player.core.thumbnails

import com.bitmovin.player.api.event.SourceEvent

internal sealed class ImageStreamResult {
    data class Success(val imageStreamInfo: ImageMediaTrack) : ImageStreamResult()
    data class Failure(val warning: SourceEvent.Warning) : ImageStreamResult()
}
