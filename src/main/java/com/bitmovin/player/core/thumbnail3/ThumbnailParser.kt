package com.bitmovin.player.core.thumbnail3

import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * Parses the thumbnails of a thumbnail track file loaded from [uri].
 */
internal interface ThumbnailParser {
    fun parseThumbnails(byteArray: ByteArray, uri: String): List<Thumbnail>
}
