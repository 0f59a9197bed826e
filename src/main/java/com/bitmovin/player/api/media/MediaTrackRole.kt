package com.bitmovin.player.api.media

/**
 * A role of a media track as signalled in the manifest, e.g. a DASH Role descriptor.
 */
data class MediaTrackRole(
    val schemeIdUri: String,
    val value: String? = null,
    val id: String? = null,
)
