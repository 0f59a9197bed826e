package com.bitmovin.player.api.media.thumbnail

import java.util.UUID

/**
 * A WebVTT thumbnail track at [url].
 */
data class ThumbnailTrack(
    val url: String,
    val id: String = UUID.randomUUID().toString(),
    val isDefault: Boolean = false,
)
