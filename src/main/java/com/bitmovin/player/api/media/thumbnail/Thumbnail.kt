package com.bitmovin.player.api.media.thumbnail

import android.net.Uri

/**
 * A thumbnail shown from [start] to [end] (seconds): the region at [x], [y] of size [width] x [height]
 * in the image at [uri]; -1 marks an unset dimension.
 */
data class Thumbnail(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String,
)
