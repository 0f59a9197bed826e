/*
 * Declares a source's thumbnail lookup by playback time, which is null when none is found, plus
 * disposal through Disposable.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.base.internal.Disposable

/**
 * The thumbnails of one source.
 */
internal interface ThumbnailService : Disposable {
    fun getThumbnail(time: Double): Thumbnail?
}
