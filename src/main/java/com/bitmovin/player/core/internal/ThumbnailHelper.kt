package com.bitmovin.player.core.internal

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail

internal object ThumbnailHelper {
    /**
     * The same thumbnail with its image at [uri].
     */
    @JvmStatic
    fun generateThumbnailWithNewUri(thumbnail: Thumbnail, uri: Uri): Thumbnail = thumbnail.copy(uri = uri)
}
