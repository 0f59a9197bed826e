package com.bitmovin.player.core.thumbnails

import com.bitmovin.player.core.util.Resolution

/**
 * An image stream of an HLS multivariant playlist, as an #EXT-X-IMAGE-STREAM-INF tag gives it.
 */
internal data class ImageMediaTrack(
    val uri: String,
    val bandwidth: Int,
    val codecs: List<String>,
    val resolution: Resolution,
    val name: String?,
    val language: String?,
)

/**
 * A required attribute [name] that a tag lacks.
 */
internal class AttributeMissingException(name: String) : IllegalStateException("Missing attribute $name")
